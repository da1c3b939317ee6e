/*
 * Contract for a helper that shows and hides shadow, loading and notice overlays over a frame,
 * each show paired with its hide.
 */
package com.ralnobex.apps.g2bea.gui;

public interface GlassContainer{
    
    public void showShadowGlass();
    
    public void hideShadowGlass();

    public void showLoadingGlass();
    
    public void hideLoadingGlass();
    
    public void showNotifyGlass(NotifyGlyphGlassPane notify);
    
    public void hideNotifyGlass();
    
}
