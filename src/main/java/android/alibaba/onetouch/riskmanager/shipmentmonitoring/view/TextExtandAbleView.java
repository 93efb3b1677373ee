/*
 * Shows text on one line with a tap label beside it. Tapping the label switches the text between
 * full multi-line and single-line and changes the label's wording; mIsExtended records the current
 * state. Setting new text always returns to single-line.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
* 单行文本，点击可展开或收起
 */
public class TextExtandAbleView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "TextExtandAbleView";
    /**
     * Keeps init from inflating twice, since each constructor calls it.
     */
    public boolean mInited = false;

    public TextView mInfoV;
    public TextView mExtendV;
    /**
     * True while the text is shown on several lines; onClick reads it to pick the next state.
     */
    protected boolean mIsExtended = false;

    public TextExtandAbleView(Context context) {
        super(context);
        init();
    }

    public TextExtandAbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextExtandAbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TextExtandAbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init(){
        if(!mInited){
            setOrientation(HORIZONTAL);
            mInited = !mInited;

            LayoutInflater.from(getContext()).inflate(R.layout.view_extandable, this, true);
            mInfoV = (TextView) findViewById(R.id.info_tv);
            mExtendV = (TextView) findViewById(R.id.extend_v);
            mExtendV.setOnClickListener(this);
        }
    }

    public void setText(String text){

        //disextend, 重新显示

        mInfoV.setText(text);
        // New text always starts collapsed, whatever the previous state was.
        disextend();
    }

    @Override
    public void onClick(View v) {

        if(mIsExtended){
            disextend();
        }else{
            extend();
        }
    }

    private void extend(){
        // Lets the text wrap onto as many lines as it needs.
        mInfoV.setSingleLine(false);
        mExtendV.setText(R.string.opt_click_close);
        mIsExtended = true;
    }

    private void disextend(){
        mInfoV.setSingleLine(true);
        mExtendV.setText(R.string.opt_click_extends);
        mIsExtended = false;
    }
}
