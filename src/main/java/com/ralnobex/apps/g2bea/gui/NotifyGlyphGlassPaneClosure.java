/*
 * Declares a package-private class that has no members.
 */
package com.ralnobex.apps.g2bea.gui;

class NotifyGlyphGlassPaneClosure {
}
