// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): the chart legend (the data-set labels).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
