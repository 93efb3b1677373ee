package android.alibaba.support.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of a compound view built from one layout: the layout of getInnerViewId() is inflated into
 * the view as innerView, then initBind finds its views and setCustomAttributes applies the XML
 * attributes, when the view comes from XML.
 */
public abstract class BaseCustomView extends LinearLayout implements View.OnClickListener {

    protected Context mContext;
    protected View innerView;

    public BaseCustomView(Context context) {
        super(context);
        init(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        setOrientation(VERTICAL);
        innerView = LayoutInflater.from(context).inflate(getInnerViewId(), this, false);
        addView(innerView);
        initBind(context);
        if (attrs != null) {
            setCustomAttributes(context, attrs);
        }
    }

    /**
     * The layout of the view's content.
     */
    public abstract int getInnerViewId();

    /**
     * Finds the views of innerView.
     */
    public abstract void initBind(Context context);

    public abstract void setCustomAttributes(Context context, AttributeSet attrs);
}
