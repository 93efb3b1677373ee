/*
 * Builds its layout in code: a white, centred vertical layout holding one tip text and listening
 * for taps on itself. On a tap it walks up the parents to the nearest WebView. If none is found,
 * the tap does nothing and the view stays visible.
 */
package android.alibaba.support.hybird.view;

import android.alibaba.support.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown over a hybrid web view when its page fails to load. A tap hides it and reloads the page of
 * the web view it is laid over.
 */
public class HybridErrorView extends LinearLayout implements View.OnClickListener {

    private TextView mTipsView;

    public HybridErrorView(Context context) {
        this(context, null);
    }

    public HybridErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.white));
        mTipsView = new TextView(context);
        mTipsView.setGravity(Gravity.CENTER);
        mTipsView.setText(R.string.otp_common_load_error_retry);
        addView(mTipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener is set on the whole view, so a tap anywhere on it retries, not only a tap
        // on the text.
        setOnClickListener(this);
    }

    public void setTips(CharSequence tips) {
        mTipsView.setText(tips);
    }

    @Override
    public void onClick(View v) {
        WebView webView = findWebView();
        if (webView != null) {
            // The view is hidden before the reload, and nothing here shows it again. Making it
            // visible after a new failure is left to the caller.
            setVisibility(View.GONE);
            webView.reload();
        }
    }

    /**
     * Returns the nearest WebView ancestor, so this view must sit inside the WebView's hierarchy.
     * Placed as a sibling of the WebView, it finds nothing.
     */
    private WebView findWebView() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof WebView) {
                return (WebView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
