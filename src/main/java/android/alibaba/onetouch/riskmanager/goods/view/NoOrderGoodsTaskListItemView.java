/*
 * Builds a one-row list card in code, with no layout file: a weighted single-line title on the
 * left, a single-line time label next to it and an arrow image at the right end. Every constructor
 * runs init(), which sets the row's orientation, background and horizontal padding and then adds
 * the three children. Because the row is horizontal, the order of the build calls is also their
 * left-to-right order. Callers fill the row only through setTitle and setTime.
 */
package android.alibaba.onetouch.riskmanager.goods.view;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 监控商品没订单列表页卡片控件
 */
public class NoOrderGoodsTaskListItemView extends LinearLayout {

    /**
     * Guards init() so the background, padding and children are set up only once per instance.
     */
    private boolean mInited = false;
    private TextView mTitleTv;
    private TextView mTimeTv;

    public NoOrderGoodsTaskListItemView(Context context) {
        super(context);
        init();
    }

    public NoOrderGoodsTaskListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoOrderGoodsTaskListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @RequiresApi(21)
    public NoOrderGoodsTaskListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            this.setOrientation(HORIZONTAL);
            this.setGravity(Gravity.CENTER_VERTICAL);
            this.setBackgroundResource(R.drawable.bg_list_item_common);
            // Only left and right padding are set; vertical padding is zero, so the row height
            // comes from the children and the background.
            this.setPadding((int) getContext().getResources().getDimension(R.dimen.dimen_standard_s4),
                0,
                (int) getContext().getResources().getDimension(R.dimen.dimen_standard_s4),
                0);

            buildAndAddTitleTv();
            buildAndAddTimeTv();
            buildAndAddArrowImg();
        }
    }

    private void buildAndAddTitleTv() {
        mTitleTv = new TextView(getContext());
        mTitleTv.setLines(1);
        mTitleTv.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_3));
        // getDimension already returns pixels, so the size is given in px units; the default sp
        // unit would scale the value a second time.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
        // Zero width with weight 1 makes the title take whatever space the time label and arrow
        // leave over. A long title therefore narrows instead of pushing them off the row.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        this.addView(mTitleTv, layoutParams);
    }

    private void buildAndAddTimeTv() {
        mTimeTv = new TextView(getContext());
        mTimeTv.setLines(1);
        mTimeTv.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_1));
        mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_size_standard_caption));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A small gap before the time and a larger one between the time and the arrow.
        layoutParams.setMargins(
            (int) getContext().getResources().getDimension(R.dimen.dimen_standard_s1),
            0,
            (int) getContext().getResources().getDimension(R.dimen.dimen_standard_s3),
            0);
        this.addView(mTimeTv, layoutParams);
    }

    private void buildAndAddArrowImg() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.task_list_in_detail);
        this.addView(imageView);
    }

    /**
     * Can be called right after construction, because every constructor has already created both
     * text views through init().
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTime(String time) {
        mTimeTv.setText(time);
    }
}
