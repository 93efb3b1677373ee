package unnamed;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.AxisValueFormatter;

import java.util.List;

/**
 * X-axis labels of the dashboard trend: the x value is the index of a point, its label the date
 * of that point. A value between points or past the ends has no label.
 */
public class AxisLabelFormatter implements AxisValueFormatter {

    private final LineChart mChart;
    private final List<String> mLabels;

    public AxisLabelFormatter(LineChart chart, List<String> labels) {
        mChart = chart;
        mLabels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        if (mLabels == null || index < 0 || index >= mLabels.size() || Math.abs(value - index) > 0.01f) {
            return "";
        }
        String label = mLabels.get(index);
        return label == null ? "" : label;
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
