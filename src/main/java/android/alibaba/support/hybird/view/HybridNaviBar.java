package android.alibaba.support.hybird.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Navigation bar below a hybrid web view: back, forward and reload for the page it is bound to.
 * Back and forward are enabled only while the web view's history allows them.
 */
public class HybridNaviBar extends LinearLayout implements View.OnClickListener {

    private WebView mWebView;
    private TextView mBackButton;
    private TextView mForwardButton;
    private TextView mReloadButton;

    public HybridNaviBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public HybridNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mBackButton = addButton(context, "<");
        mForwardButton = addButton(context, ">");
        mReloadButton = addButton(context, "\u21bb");
    }

    public HybridNaviBar(Context context, WebView webView) {
        this(context, (AttributeSet) null);
        bindWebView(webView);
    }

    private TextView addButton(Context context, String label) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        addView(button, params);
        return button;
    }

    public void bindWebView(WebView webView) {
        mWebView = webView;
        updateState();
    }

    /**
     * Called after a page has loaded, so the buttons follow the web view's history.
     */
    public void updateState() {
        mBackButton.setEnabled(mWebView != null && mWebView.canGoBack());
        mForwardButton.setEnabled(mWebView != null && mWebView.canGoForward());
        mReloadButton.setEnabled(mWebView != null);
    }

    @Override
    public void onClick(View v) {
        if (mWebView == null) {
            return;
        }
        if (v == mBackButton && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (v == mForwardButton && mWebView.canGoForward()) {
            mWebView.goForward();
        } else if (v == mReloadButton) {
            mWebView.reload();
        }
        updateState();
    }
}
