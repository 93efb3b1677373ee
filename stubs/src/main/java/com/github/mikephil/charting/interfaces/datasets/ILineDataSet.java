// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): a line data set as the chart reads it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    String getLabel();

    List<Entry> getValues();

    /** How many entries, from the first, the line is drawn through. */
    int getEntryCountToDraw();

    int getColor();

    int getCircleColor();

    int getHighLightColor();

    float getLineWidth();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawValuesEnabled();

    boolean isDrawFilledEnabled();

    /** Dash lengths of the highlight line (on, off, phase), or null for a solid line. */
    float[] getHighlightDash();
}
