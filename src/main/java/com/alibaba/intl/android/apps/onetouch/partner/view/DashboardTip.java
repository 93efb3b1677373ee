/*
 * Chart marker that, when a point is highlighted, shows the value and the date at that point's x
 * index, read from two parallel lists given at construction, and places itself centred just above
 * the point.
 */
package com.alibaba.intl.android.apps.onetouch.partner.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

import com.github.mikephil.charting.highlight.Highlight;

public class DashboardTip extends MarkerView {
    private TextView tvContent;
    private List<String> dates;
    private List<Double> gmvs;

    public DashboardTip(Context context, int layoutResource, List<String> dates, List<Double> gmvs) {
        super(context, layoutResource);

        tvContent = (TextView) findViewById(R.id.tvContent);
        this.dates = dates;
        this.gmvs = gmvs;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry's x value is cut to an int and used as an index into both lists; if the index
        // is past the end of either list, the text keeps what it showed last time.
        int index = (int) e.getX();
        if ( index<dates.size() && index<gmvs.size()) {
            // A negative value hides the text view rather than showing it; for example, value -2.0
            // at index 3 shows no text.
            if(gmvs.get(index) >=0){
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(gmvs.get(index)+"    "+dates.get(index));
            }
            else{
            tvContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // Shifting up by the full height puts the marker's bottom edge on the touched point.
        return -getHeight();
    }
}
