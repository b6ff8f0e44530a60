// Stand-in for MPAndroidChart 3.0.x (not served by a registry): chart description text.
package com.github.mikephil.charting.components;

/**
 * This stub has no text setter, unlike the library.
 */
public class Description extends ComponentBase {
}
