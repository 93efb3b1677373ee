/*
 * Wraps a NoCaptchaView, two spinners and a tip text inflated from a layout, and turns the
 * slider's init, verify and drag callbacks into visible states. It registers itself as all three
 * of the slider's listeners. Verify outcomes are passed to an outside OnVerifyListener first, then
 * the group updates its own views. The owner can restart with initVerify and calls setDone after
 * accepting a success, since onVerifySuccess does not change the display.
 */
package android.alibaba.member.widgets;

import android.alibaba.member.R;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class NoCaptchaViewGroup extends RelativeLayout
        implements NoCaptchaView.OnVerifyInitListener, NoCaptchaView.OnVerifyListener,
        SeekBar.OnSeekBarChangeListener {

    NoCaptchaView mNoCaptchaView;

    /**
     * Spinner shown while a release is being verified.
     */
    ProgressBar mProgressBarNoCaptchaLast;

    /**
     * Spinner shown while init is pending.
     */
    ProgressBar mProgressBarNoCaptchaStart;

    TextView mTextViewTips;

    /**
     * Outside listener; every forward checks it for null first.
     */
    NoCaptchaView.OnVerifyListener mOnVerifyListener;

    Context mContext;

    public NoCaptchaViewGroup(final Context context) {
        super(context);
        init(context);
    }

    public NoCaptchaViewGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoCaptchaViewGroup(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NoCaptchaViewGroup(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        mContext = context;
        // Inflating with this group as root attaches the layout's views directly, so each id
        // looked up below must be in that layout.
        LayoutInflater.from(context).inflate(R.layout.layout_no_captcha_viewgroup, this);

        mNoCaptchaView = (NoCaptchaView) findViewById(R.id.id_no_captcha_view);
        mNoCaptchaView.setOnVerifyListener(this);
        mNoCaptchaView.setOnVerifyInitListener(this);
        mNoCaptchaView.setOnOurSeekBarChangeListener(this);

        mProgressBarNoCaptchaLast = (ProgressBar) findViewById(R.id.id_progress_no_captcha_2);
        // Both spinners' indeterminate drawables are tinted white with SRC_IN.
        mProgressBarNoCaptchaLast.getIndeterminateDrawable().
                setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        mProgressBarNoCaptchaStart = (ProgressBar) findViewById(R.id.id_progress_no_captcha_1);
        mProgressBarNoCaptchaStart.getIndeterminateDrawable()
                
                .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        // Shown at once because the slider starts init from its own constructor.
        mProgressBarNoCaptchaStart.setVisibility(VISIBLE);

        mTextViewTips = (TextView) findViewById(R.id.id_tv_no_captcha_tips);
    }

    public void setOnVerifyListener(final NoCaptchaView.OnVerifyListener onVerifyListener) {
        mOnVerifyListener = onVerifyListener;
    }

    @Override
    public void onVerifyStart() {
        if (mOnVerifyListener != null) {
            mOnVerifyListener.onVerifyStart();
        }
        mProgressBarNoCaptchaLast.setVisibility(VISIBLE);
        mNoCaptchaView.setEnabled(false);
        ViewCompat.setActivated(mNoCaptchaView, false);
        mTextViewTips.setVisibility(VISIBLE);
        mTextViewTips.setTextColor(getResources().getColor(R.color.white));
        mTextViewTips.setText(mContext.getString(R.string.signup_slider_waiting));
    }

    @Override
    public void onVerifySuccess(final String token, final String sig, final String sessionId) {
        if (mOnVerifyListener != null) {
            mOnVerifyListener.onVerifySuccess(token, sig, sessionId);
        }
    }

    @Override
    public void onVerifyFailed(final int action, final int status) {
        if (mOnVerifyListener != null) {
            mOnVerifyListener.onVerifyFailed(action, status);
        }
        mProgressBarNoCaptchaLast.setVisibility(GONE);
    }

    @Override
    public void onVerifyRetry() {
        if (mOnVerifyListener != null) {
            mOnVerifyListener.onVerifyRetry();
        }
    }

    public void initVerify() {
        // Ignored by the slider while an init is pending.
        mNoCaptchaView.initNoCaptcha();
    }

    public void setDone() {
        // The activated state marks success; the tip keeps the color it was last given.
        ViewCompat.setActivated(mNoCaptchaView, true);
        mTextViewTips.setVisibility(VISIBLE);
        mTextViewTips.setText(mContext.getString(R.string.signup_slider_successfully));

    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // The tip is hidden while dragging and shown again on release.
        mTextViewTips.setVisibility(INVISIBLE);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        mTextViewTips.setVisibility(VISIBLE);
    }

    @Override
    public void onVerifyInitStart() {
        mProgressBarNoCaptchaStart.setVisibility(VISIBLE);
        mProgressBarNoCaptchaLast.setVisibility(GONE);
        mNoCaptchaView.setEnabled(false);
        ViewCompat.setActivated(mNoCaptchaView, false);
        mTextViewTips.setVisibility(VISIBLE);
        mTextViewTips.setTextColor(getResources().getColor(R.color.color_standard_N2_2));
        mTextViewTips.setText(mContext.getString(R.string.signup_slider_slide_to_submit));
    }

    @Override
    public void onVerifyInitSuccess() {
        // The slider has already enabled itself before calling this; enabling here repeats it.
        mProgressBarNoCaptchaStart.setVisibility(GONE);
        mNoCaptchaView.setEnabled(true);
        ViewCompat.setActivated(mNoCaptchaView, false);
    }
}
