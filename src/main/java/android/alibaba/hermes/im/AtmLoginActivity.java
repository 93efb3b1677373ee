/*
 * Shows a login screen for the IM connection and logs in with the token of the account already
 * signed in to the member module. onCreate registers the activity as a connection listener and
 * switches to token mode. When the TOKEN_AUTO extra is true, it also clicks the login button at
 * once. A click checks the network and opens the sign-in activity when no account is signed in; an
 * OK result from sign-in clicks the button again. Otherwise the click starts the token login.
 * Connection callbacks post work to the main-thread handler: reconnection finishes with RESULT_OK,
 * and disconnection restores the button and shows a message chosen by error code.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.R;
import android.alibaba.hermes.atm.AtmTaskManager;
import android.alibaba.hermes.im.util.ThalloContext;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.support.util.NetworkUtil;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class AtmLoginActivity extends Activity implements ImConnectionListener {
    private static final String TAG = AtmLoginActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; it is true from onCreate until onDestroy.
     */
    private static boolean isLogin = false;
    private transient String lastPwd;


    /**
     * Built while the activity is constructed on the main thread, so runnables posted from
     * connection callbacks run where views may be touched.
     */
    private Handler mHandler = new Handler();
    private Button loginBtn;
    private Button loginCancel;

    private View tokenTip;

    private LOGIN_TYPE loginType;

    /**
     * Set by the login click listener to record whether the latest attempt took the token path.
     */
    private boolean lastLoginisToken = false;

    private ProgressDialog progressDialog;


    public static boolean isLogin() {
        return isLogin;
    }

    public static void setIsLogin(boolean isLogin) {
        AtmLoginActivity.isLogin = isLogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLogin = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so whatever lies behind this window shows
        // through.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.atm_login);
        Bundle extras = getIntent().getExtras();
        // Paired with the unregister in onDestroy, so the listener is attached only while the
        // activity lives.
        ImContext.getInstance().getImService().registerConnectionListener(this);

        tokenTip = this.findViewById(R.id.token_tip);

        loginBtn = (Button)this.findViewById(R.id.atm_login);
        loginBtn.setBackgroundResource(R.drawable.button_common_orange);
        loginCancel = (Button)this.findViewById(R.id.atm_login_cancel);
        loginCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In account or token mode, cancel closes every page the task manager tracks and
                // then this activity. In any other mode it falls back to setLoginByPwdType, which
                // opens sign-in only when no account is logged in.
                if (loginType == LOGIN_TYPE.LOGIN_ACCOUNT || loginType == LOGIN_TYPE.LOGIN_TOKEN) {
                    if (loginType == LOGIN_TYPE.LOGIN_ACCOUNT) {
                    }
                    AtmTaskManager.getInstance().finishAllPage();
                    finish();
                }else{
                    setLoginByPwdType();
                }
            }
        });

        // Auto login happens only when extras exist and TOKEN_AUTO is true; a missing bundle or
        // key leaves it false.
        boolean auto = false;
        if (extras != null) {
            auto = extras.getBoolean("TOKEN_AUTO", false);
        }
        setLoginByTokenType(auto);

    }

    /**
     * With canLoginByToken false, the click only clears lastLoginisToken and starts no login.
     */
    private View.OnClickListener getLoginClickListener(final boolean canLoginByToken) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checked first, so an offline click never opens sign-in.
                if (!NetworkUtil.isNetworkConnected()) {
                    Toast.makeText(AtmLoginActivity.this, getString(R.string.common_error), Toast.LENGTH_LONG).show();
                    return;
                }

                // With no signed-in account, sign-in opens and the click ends here;
                // onActivityResult re-clicks this button after an OK result.
                if (!BizMember.getInstance().isAccountLogin()) {
                    Intent intent = new Intent();
                    // 1st login
                    intent.setClass(AtmLoginActivity.this, ActivityMemberSignIn.class);
                    startActivityForResult(intent, HermesConstants.RequestCodeConstants._REQUEST_ATM_LOGIN);
                    return;
                }

                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();


                if (!canLoginByToken) {
                    lastLoginisToken = false;
                } else {//token
                    lastLoginisToken = true;
                    // The button stays disabled until onDisconnect restores it or a reconnect
                    // finishes the activity.
                    setLoginingText();
                    ThalloContext.getInstance().doLogin(accountInfo.loginId, accountInfo.accessToken,
                            new ImCallback() {

                                @Override
                                public void onSuccess(Object result) {
                                }

                                @Override
                                public void onError(Throwable error, String message) {
                                    // Failures reuse the disconnect handling. An ImException
                                    // supplies its own code. Any other error becomes -99, which
                                    // reaches the default case and toasts the common failure text
                                    // with -99.
                                    if (error instanceof ImException) {
                                        onDisconnect(((ImException) error).getErrorCode(),
                                                message);
                                    } else {
                                        onDisconnect(-99, message);
                                    }
                                }
                            });
                }
            }
        };
    }

    enum LOGIN_TYPE {
        LOGIN_ACCOUNT, LOGIN_TOKEN, LOGIN_ACCOUNT_AND_AUTH_CODE
    }

    /**
     * Back closes all tracked pages, not just this one.
     */
    @Override
    public void onBackPressed() {
        AtmTaskManager.getInstance().finishAllPage();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops posted runnables that have not run yet, so none of them touches views after
        // destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        ImContext.getInstance().getImService().unregisterConnectionListener(this);
        isLogin = false;

    }

    @Override
    public void onReConnected() {
        // Posted to the handler so that setResult and finish run on the main thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setResult(Activity.RESULT_OK);

                // The result is set even when the activity is already finishing; finish is only
                // called when it is not.
                if (!AtmLoginActivity.this.isFinishing()) {
                    AtmLoginActivity.this.finish();
                    return;
                }
            }
        });
    }


    @Override
    public void onDisconnect(final int code, String s) {
        Log.e(TAG + " sdlu", "code= " + code);
        Log.e(TAG + " sdlu", "s= " + s);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Every error re-enables the login button before the message is chosen.
                restoreLoginText();
                // -1 means no resource message. Only positive ids are toasted below, so a code
                // with no text (such as 32) shows nothing, while the default case toasts its own
                // formatted text.
                int text = -1;
                int finalCode = code;
                switch (finalCode) {
                    case 38:
                        text = R.string.LOGIN_FAIL_NEED_AUTH;
                        // Cases that call setLoginByPwdType also open sign-in, but only when no
                        // account is logged in.
                        setLoginByPwdType();
                        break;
                    case 39:
                        text = R.string.LOGIN_FAIL_WRONG_AUTH;
                        break;
                    case 6:
                        text = R.string.LOGON_FAIL_INVALIDSERVER;
                        break;
                    case 7:
                        text = R.string.LOGON_FAIL_WANGHAO_PROHIBITED;
                        break;
                    case 16:
                        text = R.string.LOGON_FAIL_ENUID_DISABLED;
                        break;
                    case 32:
                        break;
                    case 9:
                        text = R.string.LOGON_FAIL_INVALID_WANGHAO;
                        setLoginByPwdType();
                        break;
                    case 37:
                        text = R.string.LOGON_FAIL_NOT_FIT_SERVER;
                        setLoginByPwdType();
                        break;
                    case 254:
                        text = R.string.LOGON_FAIL_UNKNOWN;
                        break;
                    case 1:
                        text = R.string.LOGON_FAIL_INVALIDUSER;
                        setLoginByPwdType();
                        break;
                    case 2:
                        text = R.string.LOGON_FAIL_INVALIDPWD;
                        setLoginByPwdType();
                        break;
                    case 40:
                        text = R.string.LOGON_FAIL_INVALIDPWD_NEEDAUTHCHECK;
                        setLoginByPwdType();
                        break;
                    case -1:
                    default:
                        // The code is formatted into the common failure string; for example, code
                        // 5 yields that text with 5 filled in.
                        String errorText = String.format(getResources().getString(R.string.LOGON_FAIL_COMMON), finalCode);
                        Toast.makeText(AtmLoginActivity.this, errorText, Toast.LENGTH_LONG).show();
                        break;
                }
                if (text > 0) {
                    Toast.makeText(AtmLoginActivity.this, getString(text), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onReConnecting() {
        // Disables the button while reconnecting; onDisconnect or onReConnected ends this state.
        setLoginingText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from sign-in re-clicks the button; a cancelled sign-in leaves the
        // screen idle.
        if (resultCode == RESULT_OK) {
            if (requestCode == HermesConstants.RequestCodeConstants._REQUEST_ATM_LOGIN){  //signin activity
                // Runs the click listener again, now with an account logged in, so the token login
                // starts if the network is up.
                this.loginBtn.performClick();
                return;
            }
        }
    }

    private void setLoginingText() {
        this.loginBtn.setEnabled(false);
        this.loginBtn.setTextColor(Color.GRAY);
        this.loginBtn.setText(R.string.please_press_wait);
    }


    /**
     * The button's disabled state doubles as the in-progress flag that setLoginingText sets.
     */
    private boolean isUILogining() {
        return !this.loginBtn.isEnabled();
    }

    private void restoreLoginText() {
        this.loginBtn.setEnabled(true);
        this.loginBtn.setTextColor(Color.WHITE);
        this.loginBtn.setText(R.string.please_press_loginbutton);
    }

    private void setLoginByPwdType() {
        if (!BizMember.getInstance().isAccountLogin()) {
            Intent intent = new Intent();
            intent.setClass(AtmLoginActivity.this, ActivityMemberSignIn.class);
            startActivityForResult(intent, HermesConstants.RequestCodeConstants._REQUEST_ATM_LOGIN);
        }


    }

    /**
     * Token mode shows the tip and the cancel button and installs a listener that logs in by
     * token.
     */
    private void setLoginByTokenType(boolean canAutoLogin) {

        loginType = LOGIN_TYPE.LOGIN_TOKEN;
        tokenTip.setVisibility(View.VISIBLE);
        loginCancel.setVisibility(View.VISIBLE);

        loginBtn.setOnClickListener(getLoginClickListener(true));

        if (canAutoLogin) {
            loginBtn.performClick();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 matches the only case handled in onOptionsItemSelected.
        menu.add(0, 0, 0, R.string.please_press_returnbutton);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item. Only id 0 closes the tracked pages, and this activity
        // itself is not finished here.
        switch (item.getItemId()) {
            case 0:
                AtmTaskManager.getInstance().finishAllPage();
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down touch outside the window plus slop is consumed here instead of reaching the
        // default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Coordinates are relative to the window, and slop widens each edge. For example, with width
     * 1000 and slop 16, x=1020 counts as outside but x=1010 does not.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int)event.getX();
        final int y = (int)event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

}
