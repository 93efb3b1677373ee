/*
 * Formats values on the left axis of a line chart as rounded whole numbers grouped by thousands.
 */
package unnamed;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.AxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Left-axis labels of the dashboard trend: whole amounts with thousands separators, e.g. 4600 as
 * "4,600".
 */
public class LeftAxisValueFormatter implements AxisValueFormatter {

    private final LineChart mChart;
    /**
     * Fractions are rounded half to even, so 1234.5 shows as "1,234" and 1235.5 as "1,236"; the
     * grouping sign follows the default locale.
     */
    private final DecimalFormat mFormat = new DecimalFormat("#,##0");

    public LeftAxisValueFormatter(LineChart chart) {
        mChart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value);
    }

    @Override
    public int getDecimalDigits() {
        // Tells the chart the labels carry no decimal places, matching the pattern.
        return 0;
    }
}
