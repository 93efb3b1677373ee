/*
 * A TextView subclass that adds no behaviour of its own; each of the four constructors passes its
 * arguments straight to the matching TextView constructor, so the view can be built in code or
 * inflated from XML.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AddActionView extends TextView {
    public AddActionView(Context context) {
        super(context);
    }

    public AddActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AddActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
