/*
 * A TextView whose four constructors each pass straight to the matching TextView constructor and
 * then apply ViewStyleHelper.StyleHeaderTextView to itself, so every header gets the same styling
 * however it is created.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class HeaderView extends TextView {

    public HeaderView(Context context) {
        super(context);
        init();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This constructor exists only from API 21; the annotation silences lint, so it must not be
     * used on older releases.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }



    private void init(){
        ViewStyleHelper.StyleHeaderTextView(this);
    }

}
