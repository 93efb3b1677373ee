// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): the gestures a chart tells its gesture listener about.
package com.github.mikephil.charting.listener;

public class ChartTouchListener {
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
