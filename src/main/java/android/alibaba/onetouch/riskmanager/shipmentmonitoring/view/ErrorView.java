/*
 * Error placeholder that inflates its layout into itself once and lets callers hook a retry action
 * onto the refresh tip view inside it. Every constructor runs init, so setOnRefresh can be called
 * right after construction.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class ErrorView extends FrameLayout {


    private View mClickV;

    public ErrorView(Context context) {
        super(context);
        init();
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The four-argument FrameLayout constructor is available only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public boolean mInited = false;

    private void init() {
        if (!mInited) {
            mInited = !mInited;

            // Inflating with attachToRoot true makes the layout a child of this frame, so the
            // following findViewById searches it.
            LayoutInflater.from(getContext()).inflate(R.layout.view_error, this, true);
            mClickV = findViewById(R.id.id_refresh_network_unavailable_tips);
        }
    }

    /**
     * Replaces any listener set earlier on the refresh tip; the callback receives the tip view,
     * not this ErrorView.
     */
    public void setOnRefresh(View.OnClickListener requestCallBack) {
        mClickV.setOnClickListener(requestCallBack);
    }
}
