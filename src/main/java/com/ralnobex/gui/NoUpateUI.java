package com.ralnobex.gui;

/**
 * Tag interface for components. It defines no methods.
 */
public interface NoUpateUI {    
    
}
