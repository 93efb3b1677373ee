// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): the view a chart draws over the highlighted point, inflated from a layout.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    /** Called before each draw with the highlighted entry. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Offset from the point's x at which the marker is drawn. */
    public abstract int getXOffset(float xpos);

    /** Offset from the point's y at which the marker is drawn. */
    public abstract int getYOffset(float ypos);
}
