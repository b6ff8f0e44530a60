// Stand-in for MPAndroidChart 3.0.x (not served by a registry): chart legend.
package com.github.mikephil.charting.components;

/**
 * This stub has no form or position settings.
 */
public class Legend extends ComponentBase {
}
