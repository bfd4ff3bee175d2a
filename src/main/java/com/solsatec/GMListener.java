/*
 * Callback pair: gMS receives a long msg_time, gMF a String message.
 */
package com.solsatec;

public interface GMListener {  
    public void gMS(long msg_time);  
    public void gMF(String msg);  
}
