/*
 * A SeekBar slider that runs the security SDK's no-captcha check. The user drags the thumb past an
 * end point the SDK supplies, and the drag trace is recorded for the SDK. init disables the bar,
 * gets the component and starts initialization. Init and verify both run through the shared
 * handler, which posts its own INIT_START and VERIFY_START messages and receives SDK results under
 * what 1 (init) and 2 (verify), each with a Bundle of status, coordinates and token fields. Init
 * status 101 enables the bar. Results go to OnVerifyListener, init progress goes to
 * OnVerifyInitListener, and raw seek events go to a separate outside listener.
 */
package android.alibaba.member.widgets;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;

import unnamed.AppContextHolder;

public class NoCaptchaView extends SeekBar {

    /**
     * Both codes are kept apart from what 1 and 2, which handleMessage treats as SDK init and
     * verify results.
     */
    private static final int INIT_START = 10000;

    private static final int VERIFY_START = 10003;

    /**
     * Returned by the overridden getThumb; while it is null, onTouchEvent hands every event
     * straight to SeekBar.
     */
    Drawable mThumb;

    private Context mContext;

    private INoCaptchaComponent ncComponent;

    /**
     * True only during a gesture that began on the thumb; it gates touch forwarding and trace
     * recording.
     */
    private boolean isDragging;

    private OnVerifyListener mOnVerifyListener;

    private OnVerifyInitListener mOnVerifyInitListener;

    private float mEndPoint = -1;                                                                               // 成功的点位， -1 为不赋值初始化的无效点位

    /**
     * The internal listener set in init takes SeekBar's own listener slot, so outside code
     * registers here and gets each event forwarded.
     */
    private OnSeekBarChangeListener mOnOurSeekBarChangeListener;

    private boolean isIniting = false;

    public NoCaptchaView(final Context context) {
        super(context);
        init(context);
    }

    public NoCaptchaView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoCaptchaView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NoCaptchaView(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The slider stays disabled until the SDK reports init status 101. The component must be
     * fetched before initNoCaptcha, because the posted INIT_START uses it.
     */
    public void init(final Context context) {
        setEnabled(false);

        mContext = context;
        ncComponent = SecurityGuardManager.getInstance(mContext).getNoCaptchaComp();

        initNoCaptcha();
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress,
                    final boolean fromUser) {
                // A synthetic ACTION_DOWN is built with x set to the current progress and y set to
                // 0. It is built on every change but recorded only while dragging.
                MotionEvent event = MotionEvent.obtain(System.currentTimeMillis(),
                        System.currentTimeMillis(), MotionEvent.ACTION_DOWN, progress, 0, 0);
                // 滑动开始，记录灵动数据
                if (isDragging) {
                    ncComponent.putNoCaptchaTraceRecord(event);
                } // 当滑动时才记录

                if (mOnOurSeekBarChangeListener != null) {
                    mOnOurSeekBarChangeListener
                            .onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                if (mOnOurSeekBarChangeListener != null) {
                    mOnOurSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // When disabled (init not finished, or a release already accepted), a release is
                // only forwarded to the outside listener.
                if (isEnabled()) {
                    // With an end point of 80, a release at 85 gives 5 > 0 and starts
                    // verification. A release at 80 gives 0 and restarts init instead.
                    if (getProgress() - mEndPoint > 0) { // 这里 -1 为不赋值初始化的无效点位
                        if (mOnVerifyListener != null) {
                            mOnVerifyListener.onVerifyStart();
                        }

                        // Snaps to 100 over 100 ms, then disables the bar so no new drag can start
                        // during verification.
                        ObjectAnimator mAnimatedSeek = ObjectAnimator
                                .ofInt(seekBar, "progress", new int[] { 100 });
                        mAnimatedSeek.setDuration(100);
                        mAnimatedSeek.setInterpolator(new DecelerateInterpolator());
                        mAnimatedSeek.start();
                        seekBar.setEnabled(false);

                        // 触发无痕验证
                        handler.sendEmptyMessageDelayed(VERIFY_START, 100); // 延迟100毫秒，等待动画完成再进行验证
                        // This path skips the outside onStopTrackingTouch; the group shows its tip
                        // through onVerifyStart instead.
                        return;
                    } else {
                        // Skipped if an init is already pending. After it, the outside listener
                        // still gets onStopTrackingTouch below.
                        initNoCaptcha();
                    }
                }

                if (mOnOurSeekBarChangeListener != null) {
                    mOnOurSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void initNoCaptcha() {
        // Calls made while an init is pending are ignored. The flag is cleared when the init
        // callback reports a status other than 100, so if none arrives, later calls do nothing.
        if (!isIniting) {
            isIniting = true;
            // Animates back to 0 over 200 ms, but only when the thumb is not already there.
            if (getProgress() != 0) {
                ObjectAnimator mAnimatedSeek = ObjectAnimator.ofInt(this, "progress",
                        new int[] { 0 });
                mAnimatedSeek.setDuration(200);
                mAnimatedSeek.setInterpolator(new DecelerateInterpolator());
                mAnimatedSeek.start();
            }

            // INIT_START is posted rather than handled here, so the SDK call runs on a later pass
            // of the handler's looper.
            handler.post(new Runnable() {
                public void run() {
                    handler.sendEmptyMessage(INIT_START);
                }
            });
        }
    }

    /**
     * Hit-tests against the thumb drawable's current bounds, so the target follows the thumb as it
     * moves.
     */
    private boolean isWithinThumb(final MotionEvent event) {
        Rect r = getThumb().getBounds();
        return r.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * 模拟方向键按下，按方向移动滑块
     */
    private void increment(final int direction) {
        // A negative direction sends one DPAD_LEFT key-down to onKeyDown and a positive one sends
        // DPAD_RIGHT; SeekBar then moves by its key increment. Zero does nothing.
        if (direction != 0) {
            int keyCode;
            if (direction < 0) {
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            } else {
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            }
            KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            onKeyDown(k.getKeyCode(), k);
        }
    }

    @Override
    public void setThumb(final Drawable thumb) {
        super.setThumb(thumb);
        // Kept so getThumb returns this same drawable.
        mThumb = thumb;
    }

    @Override
    public Drawable getThumb() {
        return mThumb;
    }

    // 只有从滑块位置开始的拖动才交给 SeekBar 处理
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled() || getThumb() == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A down outside the thumb never reaches SeekBar and is consumed at the end, so
            // tapping the track does not move the thumb.
            if (isWithinThumb(event)) {
                isDragging = true;
                return super.onTouchEvent(event);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (isDragging) {
                return super.onTouchEvent(event);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (isDragging) {
                // Cleared before SeekBar handles the release, so progress changes from the snap
                // animation started in onStopTrackingTouch are not recorded.
                isDragging = false;
                return super.onTouchEvent(event);
            }
            isDragging = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel always reaches SeekBar so it can end its tracking.
            isDragging = false;
            return super.onTouchEvent(event);
        default:
            return super.onTouchEvent(event);
        }
        // Ignored downs, moves and ups are reported as handled.
        return true;
    }

    public void setOnOurSeekBarChangeListener(final OnSeekBarChangeListener l) {
        mOnOurSeekBarChangeListener = l;
    }

    /**
     * 发起无痕验证初始化
     */
    private void callInitNoCaptcha() {
        // The mtop app key is the one the app put in the runtime config. Results come back as
        // messages to handler.
        ncComponent.initNoCaptcha(
                AppContextHolder.getInstance().getRuntimeConfig()
                        .getMtopKey(), "page_reg", 100, 1, 2, handler);
    }

    /**
     * Slider显示特征
     */
    private void showNoCaptchaWithCoordinates(final float x1, final float y1, final float x2,
            final float y2) {

    }

    /**
     * Used for init status 105: the listener receives (105, errorCode).
     */
    private void callBackWithFailedStatus(final int status, final int errorCode) {
        if (mOnVerifyListener != null) {
            mOnVerifyListener.onVerifyFailed(status, errorCode);
        }
    }

    /**
     * 重新初始化无痕验证
     */
    private void verifyRetry() {
        // Has no effect while an init is still pending.
        initNoCaptcha();
    }

    /**
     * 验证失败返回时的处理行为
     */
    private void verifyWithFailedStatus(final int action, final int status) {
        // Here status holds the SDK errorCode passed by noCaptchaVerifyProcess. The listed codes
        // restart init before reporting; other codes are only reported.
        switch (status) {
        case 1202:
        case 1203: // 一般子可不处理，回调给页面即可，默认加入兜底处理：停留在当前页面重新发起初始化
        case 1204:
        case 1205:
        case 1207:
        case 1299:
            initNoCaptcha();
            break;
        }

        if (mOnVerifyListener != null) {
            mOnVerifyListener.onVerifyFailed(action, status);
        }
    }

    /**
     * 初始化或验证成功返回时的处理行为
     */
    private void callBackWithSucceedResponse(final int status, final String token, final String sig,
            final String sessionId) {
        if (mOnVerifyListener != null) {
            // Only 102 and 104 count as success; any other status reaches the listener as
            // onVerifyFailed(0, 0).
            if (status == 102 || status == 104) {
                mOnVerifyListener.onVerifySuccess(token, sig, sessionId);
            } else {
                mOnVerifyListener.onVerifyFailed(0, 0);
            }
        }
    }

    /**
     * 初始化Handle，回调flag判断与行为处理
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // The Bundle is read for every message. INIT_START and VERIFY_START carry no data, so
            // their values are 0 or null and are not used.
            Bundle b = msg.getData();
            int status = b.getInt("status");
            int errorCode = b.getInt("errorCode");
            float x1 = b.getFloat("x1");
            float y1 = b.getFloat("y1");
            float x2 = b.getFloat("x2");
            float y2 = b.getFloat("y2");
            String token = b.getString("token");
            String sig = b.getString("sig");
            String sessionId = b.getString("sessionId");
            switch (msg.what) {
            case INIT_START:
                callInitNoCaptcha();
                break;
            case 1: // 初始化回调
                // The end point keeps the float, but the secondary bar truncates it. With x2 =
                // 72.6, the bar shows 72; a release at 72 fails (72 - 72.6 < 0) and a release at
                // 73 passes.
                mEndPoint = x2;
                setSecondaryProgress((int) x2);
                noCaptchaInitProcess(status, x1, y1, x2, y2, token, sig, sessionId, errorCode);
                break;
            case VERIFY_START:
                // Uses the same runtime-config mtop key as the init call.
                ncComponent
                        .noCaptchaVerification(AppContextHolder.getInstance().getRuntimeConfig()
                                .getMtopKey());
                break;
            case 2: // 验证回调
                noCaptchaVerifyProcess(status, x1, y1, x2, y2, token, sig, sessionId, errorCode);
                break;
            }
        }
    };

    private void noCaptchaInitProcess(final int status, final float x1, final float y1,
            final float x2, final float y2, final String token, final String sig, final String sessionId,
            final int errorCode) {
        // Only status 101 enables the slider; every status other than 100 clears isIniting.
        if (status != 100) {
            isIniting = false;
        }
        // 100 means init has begun, 104 reports success, and 105 reports failure. 102, 103 and
        // unknown statuses change nothing beyond the isIniting rule.
        switch (status) {
        case 100:
            if (mOnVerifyInitListener != null) {
                mOnVerifyInitListener.onVerifyInitStart();
            }
            break;
        case 101:
            showNoCaptchaWithCoordinates(x1, y1, x2, y2);
            setEnabled(true);
            // 在此处收到回调，标识无痕初始化成功
            if (mOnVerifyInitListener != null) {
                mOnVerifyInitListener.onVerifyInitSuccess();
            }
            isIniting = false;
            break;
        case 102:
        case 103:
            // 不处理
            break;
        case 104:
            callBackWithSucceedResponse(status, token, sig, sessionId);
            break;
        case 105:
            callBackWithFailedStatus(status, errorCode);
            break;
        default:
            break;
        }
    }

    private void noCaptchaVerifyProcess(final int status, final float x1, final float y1,
            final float x2, final float y2, final String token, final String sig, final String sessionId,
            final int errorCode) {
        // 100 calls an empty wait hook, 102 and 104 report success, 103 restarts init and then
        // notifies a retry, and 105 reports failure with the errorCode.
        switch (status) {
        case 101:
            break;                            // 不处理
        case 100:            // 显示等待视图，异步准备验证
            loadingViewWaiting();
            break;
        case 102:
        case 104:            // 验证成功
            callBackWithSucceedResponse(status, token, sig, sessionId);
            break;
        case 103:
            // Init restarts first, so the listener hears of the retry after the slider has begun
            // animating back to 0.
            verifyRetry();            // 验证重试
            if (mOnVerifyListener != null) {
                mOnVerifyListener.onVerifyRetry();
            }
            break;
        case 105:            // 验证失败
            verifyWithFailedStatus(status, errorCode);
            break;
        }
    }

    private void loadingViewWaiting() {
    }

    /**
     * onVerifyFailed gets (105, errorCode) for init or verify failure, and (0, 0) when a success
     * path gets an unexpected status.
     */
    public interface OnVerifyListener {
        void onVerifyFailed(int status, int errorCode);

        void onVerifyRetry();

        void onVerifyStart();

        void onVerifySuccess(String token, String sig, String sessionId);
    }

    /**
     * onVerifyInitStart fires on init status 100; onVerifyInitSuccess fires on 101, after the
     * slider has been enabled.
     */
    public interface OnVerifyInitListener {
        void onVerifyInitStart();

        void onVerifyInitSuccess();
    }

    public void setOnVerifyListener(final OnVerifyListener onVerifyListener) {
        mOnVerifyListener = onVerifyListener;
    }

    public void setOnVerifyInitListener(final OnVerifyInitListener onVerifyInitListener) {
        mOnVerifyInitListener = onVerifyInitListener;
    }
}
