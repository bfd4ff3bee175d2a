/*
 * Callback interface: gALS receives a raw List, gALF a String message.
 */
package com.solsatec;

import java.util.List;

public interface GALListener {  
    public void gALS(List items);  
    public void gALF(String msg);  
}
