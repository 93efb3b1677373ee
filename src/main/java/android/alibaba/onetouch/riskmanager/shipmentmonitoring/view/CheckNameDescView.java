/*
 * Composite list row that inflates a fixed layout into itself: a check icon, name, info and
 * description texts, and an arrow icon. It caches those children once, and its setters push text,
 * colours and image resources straight to them. Each constructor runs init, so the cached children
 * exist before any setter can be called on a constructed instance.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CheckNameDescView extends RelativeLayout {

    private TextView mNameV;
    private TextView mInfoV;
    private TextView mDescV;

    private ImageView mCheckV;
    private ImageView mArrowV;

    public CheckNameDescView(Context context) {
        super(context);
        init();
    }

    public CheckNameDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckNameDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, which this annotation
     * declares.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckNameDescView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Guard read by init. Field initializers run right after the super call, so it is false when
     * each constructor body starts. init flips it to true, so the layout is inflated once per
     * instance.
     */
    boolean mInited = false;

    private void init() {
        if (!mInited) {
            mInited = !mInited;

            // attachToRoot is true, so the layout's views become children of this RelativeLayout
            // and the findViewById calls on this find them.
            LayoutInflater.from(getContext()).inflate(R.layout.view_check_desc_item, this, true);
            mCheckV = (ImageView) this.findViewById(R.id.view_check_img);
            mNameV = (TextView) this.findViewById(R.id.view_check_name);
            mInfoV = (TextView) this.findViewById(R.id.view_check_info);
            mDescV = (TextView) this.findViewById(R.id.view_check_desc);
            mArrowV = (ImageView) this.findViewById(R.id.view_check_arrow_img);
        }
    }


    public void setName(String name) {
        mNameV.setText(name);
    }

    /**
     * Sets the image drawn in the check icon, while setIconBackGround sets the drawable behind it;
     * both take drawable resource ids.
     */
    public void setIcon(int resId) {
        mCheckV.setImageResource(resId);
    }

    public void setIconBackGround(int resId) {
        mCheckV.setBackgroundResource(resId);
    }

    public void setDesc(String desc) {
        mDescV.setText(desc);
    }

    public void setInfo(String info) {
        mInfoV.setText(info);
    }

    /**
     * Takes a resolved colour value, not a colour resource id.
     */
    public void setDescColor(int color) {
        mDescV.setTextColor(color);
    }
}
