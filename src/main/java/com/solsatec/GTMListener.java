package com.solsatec;

/**
 * gTMS receives phoneNos plus a server time, and gTMF receives a message.
 */
public interface GTMListener {  
    public void gTMS(String phoneNos, long serverTime);  
    public void gTMF(String msg);  
}
