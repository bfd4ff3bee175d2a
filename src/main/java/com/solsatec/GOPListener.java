/*
 * Single-method callback interface whose oPR receives one String message.
 */
package com.solsatec;

public interface GOPListener {  
    public void oPR(String msg);  
}
