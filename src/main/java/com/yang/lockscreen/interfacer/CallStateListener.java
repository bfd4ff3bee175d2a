/*
 * Two no-argument callbacks, onRigthCalling and onLeftCalling, that an implementer must both
 * provide.
 */
package com.yang.lockscreen.interfacer;

public interface CallStateListener {
    public void onRigthCalling();

    public void onLeftCalling();

}
