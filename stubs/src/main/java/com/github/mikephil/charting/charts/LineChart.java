// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): a line chart view. It
// draws the y-axis grid and labels, the x labels, and each data set's line through its entries (circles at the
// points); a touch highlights the nearest point, shows the marker view over it and tells the listeners.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends View {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private MarkerView markerView;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectedListener;
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private String description = "Description";
    private Highlight highlight;
    private Entry highlightedEntry;
    private float phaseY = 1f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
        // This only reserves a right margin: unlike MPAndroidChart, this stub draws no right-axis
        // labels or lines.
        axisRight.setEnabled(true);
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Redraws after the data's entries changed. */
    public void notifyDataSetChanged() {
        // This stub only redraws here; MPAndroidChart recomputes its ranges on this call and
        // leaves the redraw to invalidate().
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The legend is kept but never drawn here, while MPAndroidChart draws it by default.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * The drag, scale and pinch-zoom flags are only stored: this stub never pans or zooms as
     * MPAndroidChart does, and dragging only re-selects the nearest point.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Highlights the given points (only the first is used); null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        if (highs == null || highs.length == 0 || highs[0] == null) {
            highlight = null;
            highlightedEntry = null;
        } else {
            highlight = highs[0];
            highlightedEntry = findEntry(highlight);
        }
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlight == null ? null : new Highlight[] {highlight};
    }

    /** Lets the values grow from the bottom over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float left() {
        return axisLeft.isEnabled() ? textPaint.measureText("0000000") : getPaddingLeft() + 8;
    }

    private float right() {
        return getWidth() - (axisRight.isEnabled() ? textPaint.measureText("0000000") : getPaddingRight() + 8);
    }

    private float top() {
        return getPaddingTop() + textPaint.getTextSize();
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - textPaint.getTextSize() * 2;
    }

    private float xMin() {
        return xAxis.getAxisMinimum(data == null ? 0f : data.getXMin());
    }

    private float xMax() {
        float max = xAxis.getAxisMaximum(data == null ? 1f : data.getXMax());
        return max <= xMin() ? xMin() + 1f : max;
    }

    /**
     * The y range comes from the left axis alone, with no extra top or bottom space, unlike
     * MPAndroidChart's per-axis ranges with default padding.
     */
    private float yMin() {
        return axisLeft.getAxisMinimum(data == null ? 0f : data.getYMin());
    }

    private float yMax() {
        float max = axisLeft.getAxisMaximum(data == null ? 1f : data.getYMax());
        return max <= yMin() ? yMin() + 1f : max;
    }

    private float toPixelX(float x) {
        return left() + (x - xMin()) / (xMax() - xMin()) * (right() - left());
    }

    private float toPixelY(float y) {
        return bottom() - (y * phaseY - yMin()) / (yMax() - yMin()) * (bottom() - top());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawGridBackground) {
            gridPaint.setStyle(Paint.Style.FILL);
            gridPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left(), top(), right(), bottom(), gridPaint);
        }
        if (data == null) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            // The text starts at a quarter of the width; MPAndroidChart centers it.
            canvas.drawText("No chart data available.", getWidth() / 4f, getHeight() / 2f, textPaint);
            return;
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, data.getDataSetByIndex(i));
        }
        drawHighlight(canvas);
        if (description != null && description.length() > 0) {
            textPaint.setColor(Color.BLACK);
            canvas.drawText(description, right() - textPaint.measureText(description), getHeight() - 4, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        int count = axisLeft.getLabelCount();
        // Labels always split the exact range evenly, as with forced labels; MPAndroidChart
        // otherwise rounds the interval to a readable step.
        float step = (yMax() - yMin()) / (count - 1);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1f);
        textPaint.setColor(axisLeft.getTextColor());
        for (int i = 0; i < count; i++) {
            float value = yMin() + step * i;
            float y = bottom() - (value - yMin()) / (yMax() - yMin()) * (bottom() - top());
            if (axisLeft.isDrawGridLinesEnabled()) {
                gridPaint.setColor(axisLeft.getGridColor());
                canvas.drawLine(left(), y, right(), y, gridPaint);
            }
            String label = axisLeft.getFormattedLabel(value);
            canvas.drawText(label, left() - textPaint.measureText(label) - 4, y + textPaint.getTextSize() / 3, textPaint);
        }
        if (axisLeft.isDrawZeroLineEnabled() && yMin() < 0 && yMax() > 0) {
            gridPaint.setColor(Color.GRAY);
            float y = toPixelY(0f);
            canvas.drawLine(left(), y, right(), y, gridPaint);
        }
        gridPaint.setColor(axisLeft.getAxisLineColor());
        canvas.drawLine(left(), top(), left(), bottom(), gridPaint);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float range = xMax() - xMin();
        int count = xAxis.getLabelCount();
        float step;
        if (xAxis.isForceLabelsEnabled()) {
            step = range / (count - 1);
        } else {
            // Apart from the granularity, the step is not rounded to a readable value as
            // MPAndroidChart's axis computation does.
            step = Math.max(range / Math.max(1, count - 1), xAxis.getGranularity());
            if (xAxis.getGranularity() > 0) {
                step = (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity();
            }
        }
        if (step <= 0) {
            step = 1f;
        }
        textPaint.setColor(xAxis.getTextColor());
        gridPaint.setStyle(Paint.Style.STROKE);
        float labelY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top() - 4 : bottom() + textPaint.getTextSize() + 4;
        for (float value = xMin(); value <= xMax() + step / 1000f; value += step) {
            float x = toPixelX(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                gridPaint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, top(), x, bottom(), gridPaint);
            }
            String label = xAxis.getFormattedLabel(value);
            canvas.drawText(label, x - textPaint.measureText(label) / 2, labelY, textPaint);
        }
        gridPaint.setColor(xAxis.getAxisLineColor());
        canvas.drawLine(left(), bottom(), right(), bottom(), gridPaint);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        List<Entry> values = set.getValues();
        int count = set.getEntryCountToDraw();
        if (count <= 0) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = values.get(i);
            if (i == 0) {
                path.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
            } else {
                path.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(toPixelX(values.get(count - 1).getX()), bottom());
            fill.lineTo(toPixelX(values.get(0).getX()), bottom());
            fill.close();
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(set.getColor());
            linePaint.setAlpha(85);
            canvas.drawPath(fill, linePaint);
            linePaint.setAlpha(255);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        linePaint.setColor(set.getColor());
        linePaint.setPathEffect(null);
        canvas.drawPath(path, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            Entry e = values.get(i);
            float x = toPixelX(e.getX());
            float y = toPixelY(e.getY());
            linePaint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, dp(set.getCircleRadius()), linePaint);
            if (set.isDrawCircleHoleEnabled()) {
                linePaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2, linePaint);
            }
            if (set.isDrawValuesEnabled()) {
                textPaint.setColor(Color.BLACK);
                // Values use the left axis formatter and black text, where MPAndroidChart takes
                // the data set's value formatter and value text color.
                String text = axisLeft.getFormattedLabel(e.getY());
                canvas.drawText(text, x - textPaint.measureText(text) / 2, y - dp(set.getCircleRadius()) - 4, textPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || highlightedEntry == null) {
            return;
        }
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        float x = toPixelX(highlightedEntry.getX());
        float y = toPixelY(highlightedEntry.getY());
        if (set != null) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(1f));
            linePaint.setColor(set.getHighLightColor());
            float[] dash = set.getHighlightDash();
            linePaint.setPathEffect(dash == null ? null
                    : new DashPathEffect(new float[] {dp(dash[0]), dp(dash[1])}, dash[2]));
            // Only a vertical line is drawn; MPAndroidChart also draws the horizontal highlight
            // line by default.
            canvas.drawLine(x, top(), x, bottom(), linePaint);
            linePaint.setPathEffect(null);
        }
        if (markerView != null) {
            markerView.refreshContent(highlightedEntry, highlight);
            markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            canvas.save();
            canvas.translate(x + markerView.getXOffset(x), y + markerView.getYOffset(y));
            markerView.draw(canvas);
            canvas.restore();
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private Entry findEntry(Highlight h) {
        if (data == null) {
            return null;
        }
        ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0, n = set.getEntryCountToDraw(); i < n; i++) {
            Entry e = set.getValues().get(i);
            if (e.getX() == h.getX()) {
                return e;
            }
        }
        return null;
    }

    /** The drawn point nearest to the touched x, over all data sets; null when nothing is drawn. */
    private Highlight nearest(float touchX) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0, n = set.getEntryCountToDraw(); i < n; i++) {
                Entry e = set.getValues().get(i);
                // The point is picked by horizontal pixel distance alone, with no cutoff;
                // MPAndroidChart also weighs the y distance and ignores points beyond its maximum
                // highlight distance.
                float distance = Math.abs(toPixelX(e.getX()) - touchX);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                }
                // Touching the highlighted point again keeps it selected here, whereas a tap in
                // MPAndroidChart clears it.
                select(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {
                    select(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(event);
                    // Every lift reports a single tap, even after a drag, where MPAndroidChart
                    // reports the gesture that took place.
                    gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(float touchX) {
        Highlight h = nearest(touchX);
        if (h == null) {
            highlightValues(null);
            if (selectedListener != null) {
                selectedListener.onNothingSelected();
            }
            return;
        }
        highlightValues(new Highlight[] {h});
        if (selectedListener != null && highlightedEntry != null) {
            selectedListener.onValueSelected(highlightedEntry, h);
        }
    }
}
