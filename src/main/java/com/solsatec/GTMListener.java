package com.solsatec;

/**
 * gTMS receives phoneNos plus the wall's money total, and gTMF receives a message.
 */
public interface GTMListener {  
    public void gTMS(String phoneNos, long totalMoney);  
    public void gTMF(String msg);  
}
