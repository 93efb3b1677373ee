/*
 * A form row that shows a key label and a chosen value and, when tapped, lists options in a bottom
 * menu. Options come from setSelects as key-value pairs; the menu shows only each key, and the
 * chosen key becomes the displayed value. The tapped menu index maps back to the pair at the same
 * position, which is passed to the OnSelectListener. Taps open the menu only once a listener and a
 * non-empty option list have been set.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class KeyValueSelector extends LinearLayout implements View.OnClickListener {


    private TextView mKeyTv;
    private TextView mValueTv;
    /**
     * Stored by reference; a menu choice is looked up by index in whatever list this field holds
     * at the moment of selection.
     */
    private List<KeyValue<String, String>> mSelects;
    private OnSelectListener mOnSelectListener;
    private TextView mWarningTv;

    public KeyValueSelector(Context context) {
        super(context);
        init();
    }

    public KeyValueSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Guards init so the child views are created and added only once per instance.
     */
    boolean mInited = false;

    private void init() {
        if (mInited) return;
        mInited = true;
        ViewStyleHelper.StyleSelectorItemView(this);
        // Gravity is reset after styling, so any gravity the style helper gave this root is
        // overridden.
        this.setGravity(Gravity.NO_GRAVITY);
        mKeyTv = new TextView(getContext());
        ViewStyleHelper.StyleKeyTextView(mKeyTv);
        this.addView(mKeyTv);
        LinearLayout weekLinearLayout = new LinearLayout(getContext());
        weekLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mValueTv = new TextView(getContext());
        weekLinearLayout.addView(mValueTv);
        ViewStyleHelper.StyleValueSelectorTextView(mValueTv);
        //警告文字
        mWarningTv = new TextView(getContext());
        weekLinearLayout.addView(mWarningTv);
        ViewStyleHelper.StyleWarnningView(mWarningTv);

        this.addView(weekLinearLayout);
        // The whole row is clickable, so a tap anywhere on it can open the menu.
        this.setOnClickListener(this);
    }

    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    public void setValueText(String value) {
        mValueTv.setText(value);
    }

    public void setValueHint(String hint){
        mValueTv.setHint(hint);
    }

    public void setSelects(List<KeyValue<String, String>> selects) {
        this.mSelects = selects;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * Throws instead of showing a menu when the options or the listener are missing; onClick
     * checks both first, so only direct callers can hit this. A fresh menu is built on each call.
     */
    public void showSelector() {
        if (mSelects == null || mOnSelectListener == null) {
            throw new RuntimeException(" selectors or selectListener should not be null");
        }
        // Keys are copied in list order, so menu index i always refers to mSelects element i.
        ArrayList<String> keys = new ArrayList<>();
        for (int i = 0; i < mSelects.size(); i++) {
            keys.add(mSelects.get(i).getKey());
        }
        DialogBottomMenu menu = new DialogBottomMenu(getContext());
        menu.setItems(keys);
        menu.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
            @Override
            public void onMenuSelected(DialogBottomMenu menu, String selected, int index) {
                // For options (A,1) and (B,2), tapping B gives index 1: the row shows B and the
                // listener receives the pair (B,2).
                setValueText(mSelects.get(index).getKey());
                // Rechecked because the listener may have been cleared with
                // setOnSelectListener(null) while the menu was open.
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(mSelects.get(index));
                }
            }

            @Override
            public void onCancel(DialogBottomMenu menu) {

            }
        });
        menu.show();
    }

    @Override
    public void onClick(View v) {
        // An empty option list also keeps the menu closed here, although showSelector on its own
        // rejects only null.
        if (mOnSelectListener != null && mSelects != null && !mSelects.isEmpty()) {
            showSelector();
        }
    }

    public void showWarnning(boolean isWarning,String warning){
        // The warning string is stored in both branches; only visibility differs.
        if(isWarning){
            mWarningTv.setText(warning);
            mWarningTv.setVisibility(VISIBLE);
        }else{
            mWarningTv.setText(warning);
            mWarningTv.setVisibility(GONE);
        }
    }

    /**
     * Disabling the whole row stops it from performing clicks, so the menu cannot be opened.
     */
    public void setEditable(boolean canEdit){
        this.setEnabled(canEdit);
    }

    /**
     * Receives the whole selected pair, key and value, while the row displays only the key.
     */
    public interface OnSelectListener {
        void onSelect(KeyValue<String, String> value);
    }
}
