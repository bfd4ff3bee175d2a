/*
 * Declares two no-argument callbacks, onNormalSign and onQQSign, for implementers to supply.
 */
package com.yang.lockscreen.interfacer;

public interface SignListner {

    public void onNormalSign();

    public void onQQSign();

}
