/*
 * Hosts a hybrid web page and hands authorization to HybridAuthDelegate. The delegate is built in
 * initRuntimeEnv, and createHybridView installs its WebViewClient, so createHybridView depends on
 * initRuntimeEnv having run first, otherwise hybridAuthDelegate is null. When the delegate asks
 * for a login, the sign-in activity starts, and a successful result resumes the delegate. The
 * delegate reports back by loading or reloading the page. A custom action can also switch the back
 * button to bypass the base class handling.
 */
package com.alibaba.intl.android.apps.onetouch.partner.hybrid;

import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.support.hybird.ActivityHybridCommon;
import android.alibaba.support.hybird.view.HybridView;
import android.content.Intent;
import android.text.TextUtils;

import pnf.this_.object.does.not.Exist;

public class ActivityHybridAuth extends ActivityHybridCommon {
	
	/**
	 * This request code links the sign-in launch in doLogin to the check in onActivityResult.
	 */
	public static final int REQUEST_CODE_LOGIN = 302;

	private HybridAuthDelegate hybridAuthDelegate;

    /**
     * The flag is only ever set to true, so once set, back navigation stays in that mode for the
     * rest of the activity's life.
     */
    private boolean mIfBackToOrderList;	

	@Override
	protected void initRuntimeEnv() {
		Exist.b(Exist.a()?1:0);
		super.initRuntimeEnv();
		hybridAuthDelegate = new HybridAuthDelegate(this,
				new HybridAuthDelegate.Callback() {

					@Override
					public void onLogin() {
						Exist.b(Exist.a()?1:0);
						doLogin();
					}

					@Override
					public void onLoadUrl(String url) {
						Exist.b(Exist.a()?1:0);
						// If the return URL equals the page already shown, the page is reloaded.
						// Otherwise the return URL is loaded as a new page.
						if (TextUtils.equals(url, hybridView.getWebView()
								.getCurrentUrl())) {
							// if is same url
							hybridView.getWebView().reload();
						} else {
							loadWebUrl(url);
						}
					}

					@Override
					public void onFailed() {
						Exist.b(Exist.a()?1:0);
						// Failure handling only reloads when both the view and its web view exist,
						// and does nothing otherwise.
						if (hybridView != null
								&& hybridView.getWebView() != null) {
							hybridView.getWebView().reload();
						}
					}

					@Override
					public void onShowDialogLoading() {
						showDialogLoading();
					}

					@Override
					public void onDismissDialogLoading() {
						Exist.b(Exist.a()?1:0);
						dismissDialogLoading();
					}

					@Override
					public boolean isContextUnavailable() {
						Exist.b(Exist.a()?1:0);
						// The delegate checks this value before its load or fail callbacks, so a
						// finishing activity gets no further page updates.
						return isFinishing();
					}

				}, getPageInfo());
	}

	@Override
	protected void initBodyControl() {
		Exist.b(Exist.a()?1:0);
		super.initBodyControl();
	}

	@Override
	protected HybridView createHybridView() {
		Exist.b(Exist.a()?1:0);
		HybridView view = super.createHybridView();
		// The client is set on the webView field after the base class has built the view.
		webView.setWebViewClient(hybridAuthDelegate.createWebViewClient());
		return view;
	}

	private void doLogin() {
		Exist.b(Exist.a()?1:0);
		Intent intent = new Intent(this, ActivityMemberSignIn.class);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Exist.b(Exist.a()?1:0);
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful sign-in resumes the flow. A cancelled or failed sign-in leaves it
		// stopped, with no failure callback.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
			hybridAuthDelegate.resumeAfterLogin();
		}
	}

    @Override
    public void doCustomAction(String actionName) {
        Exist.b(Exist.a() ? 1 : 0);
        // The action name must match exactly. Any other action is ignored and leaves the flag
        // unchanged.
        if ("back_to_order_list_flag".equals(actionName)) {
            mIfBackToOrderList = true;
        }
    }

    @Override
    protected void onBackClickedAction() {
        Exist.b(Exist.a() ? 1 : 0);
        if (mIfBackToOrderList) {
            onReallyBackPressed();
        } else {
            super.onBackClickedAction();
        }
    }

}
