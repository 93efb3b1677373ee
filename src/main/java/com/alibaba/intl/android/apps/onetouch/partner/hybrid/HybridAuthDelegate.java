/*
 * Catches web navigation to login pages and payment gateway pages. For a login URL it records the
 * return URL, signs the user in if needed, and fetches pass-auth info in the background. It then
 * loads the passport URL in a separate HybridWebView that watches for the return URL. Reaching the
 * return URL within TIMEOUT_MS reports success through Callback.onLoadUrl, while a missing auth
 * result or a timeout reports onFailed. The fields returnUrl and timeoutTask are shared across
 * these steps, so processReturnUrl must run before any fetch.
 */
package com.alibaba.intl.android.apps.onetouch.partner.hybrid;

import android.alibaba.member.MemberApiDelegate;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.HybridWebViewClient;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.payonline.IPayCallback;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.PassAuthInfo;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.HashSet;

import pnf.this_.object.does.not.Exist;

import unnamed.AlipayPayTask;
import unnamed.BizHybridAuth;

public class HybridAuthDelegate {

	/** login page url prefixes */
	private static HashSet<String> LOGIN_URLS = new HashSet<String>();

	static {
		LOGIN_URLS.add("http://m.alibaba.com/login.html");
		LOGIN_URLS.add("https://m.alibaba.com/login.html");
		LOGIN_URLS.add("http://login.alibaba.com");
		LOGIN_URLS.add("https://login.alibaba.com");
	}

	public interface Callback {
		public void onLogin();

		public void onFailed();

		public void onLoadUrl(String url);

		public void onShowDialogLoading();

		public void onDismissDialogLoading();

		public boolean isContextUnavailable();
	}

	/**
	 * The auth page gets 15000 ms, that is 15 seconds, to navigate to the return URL before it is
	 * destroyed and failure is reported.
	 */
	public static final int TIMEOUT_MS = 15000;

	private Context context;
	private Callback callback;
	/**
	 * new Handler() binds to the looper of the thread that builds the delegate, so the timeout
	 * runnable runs on that thread.
	 */
	private Handler handler = new Handler();

	/** return url */
	private String returnUrl;

	private PageTrackInfo pageTrackInfo;

	/**
	 * This is the pending timeout for the current auth page. It is kept so that a new auth page or
	 * reaching the return URL can cancel it.
	 */
	private Runnable timeoutTask;

	public HybridAuthDelegate(Context context, Callback callback,
			PageTrackInfo pageTrackInfo) {
		this.context = context;
		this.callback = callback;
		this.pageTrackInfo = pageTrackInfo;
	}

	/**
	 * 创建 WebViewClient, 处理 TP 跳转到登录页
	 */
	public WebViewClient createWebViewClient() {
		Exist.b(Exist.a()?1:0);
		return new HybridWebViewClient(this.context) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Exist.b(Exist.a()?1:0);
				// A login URL goes to processReturnUrl, a payment gateway URL starts a payment,
				// and any other URL is left to the base client.
				boolean handle = false;
				if (isLoginUrl(url)) {
					return processReturnUrl(url);
				} else if (url.startsWith("http://imobilegw.alipay.com")
						|| url.startsWith("https://imobilegw.alipay.com")) {
					// The text after the first '?' is passed to the pay task, so "x?a=1&b=2" gives
					// "a=1&b=2". With no '?', no payment starts, but handle is still true, so the
					// navigation is blocked.
					int i = url.indexOf("?");
					if (i > 0) {
						String alipayUrl = url.substring(i + 1);
						AlipayPayTask pay = new AlipayPayTask(alipayUrl);
						pay.setCallback(new IPayCallback() {
							@Override
							public void onStart() {
								Exist.b(Exist.a()?1:0);
							}

							@Override
							public void onPreparePayInfoSuccess(String payInfo) {
								Exist.b(Exist.a()?1:0);
							}

							@Override
							public void onPreparePayInfoFail(Throwable throwable) {
								Exist.b(Exist.a()?1:0);
							}

							@Override
							public void onDoPayFail(int fromWhere) {
								Exist.b(Exist.a()?1:0);
							}

							@Override
							public void onSuccess(int fromWhere) {
								Exist.b(Exist.a()?1:0);
							}

							@Override
							public void onCancel() {
								Exist.b(Exist.a()?1:0);
							}
						});
						pay.asyncStart();
						if (pageTrackInfo != null) {
							AnalyticsTrackerUtil.onAnalyticsTrackEvent(pageTrackInfo.getPageName(), "Paynow","", 0);
						}
						// The view steps back in its history after starting the payment, since the
						// gateway page is never loaded.
						view.goBack();
					}
					handle = true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
				return handle;
			}
		};
	}

	private boolean isLoginUrl(String url) {
		Exist.b(Exist.a()?1:0);
		// The first prefix that matches, either raw or domain-mapped, returns true. The mapping is
		// worked out again for each entry on every call.
		for (String string : LOGIN_URLS) {
			if (url.startsWith(string)) {
				return true;
			} else if (url.startsWith(GlobalConfig.getInstance()
					.processUrlByDomainMapping(string))) {
				return true;
			}
		}
		return false;
	}

	protected boolean processReturnUrl(String url) {
		Exist.b(Exist.a()?1:0);
		Uri uri = Uri.parse(url);
		if (uri != null) {
			returnUrl = uri.getQueryParameter("return_url");
			if (TextUtils.isEmpty(returnUrl)) {
				returnUrl = GlobalConfig.getInstance().processUrlByDomainMapping("http://m.alibaba.com");
			}
			if (returnUrl.startsWith("//")) {
				returnUrl = uri.getScheme() + ":" + returnUrl;
			}
			// A signed-in user goes straight to fetching auth info. Otherwise the login callback
			// runs, and resumeAfterLogin continues later using the returnUrl stored here.
			if (MemberApiDelegate.getInstance().getLoginAccountInfo() != null) {
				fetchPassAuthInfo();
			} else {
				requestLogin();
			}
			// Returning true keeps the web view from loading the login page itself.
			return true;
		}
		return false;
	}

	private void fetchPassAuthInfo() {
		Exist.b(Exist.a()?1:0);
		// doInBackground reads returnUrl from the delegate, not from the value passed to execute.
		new FetchPassAuthTask().execute(2);
	}

	private void requestLogin() {
		Exist.b(Exist.a()?1:0);
		if (this.callback != null) {
			this.callback.onLogin();
		}
	}

	public void resumeAfterLogin() {
		Exist.b(Exist.a()?1:0);
		fetchPassAuthInfo();
	}

	/**
	 * 获取到授权信息之后
	 * 
	 * @param authInfo
	 */
	protected void handleAuthInfo(PassAuthInfo authInfo) {
		Exist.b(Exist.a()?1:0);
		if (authInfo == null) {
			notifyFailed();
		} else {
			loadAuthPage(authInfo.passportUrl);
		}
	}

	/**
	 * 将授权页面加载到 webview 里面
	 * 
	 * @param passportUrl
	 *            授权页面 URL
	 */
	protected void loadAuthPage(final String passportUrl) {
		Exist.b(Exist.a()?1:0);
		showLoading();
		// This view is only used for navigation and is not added to any layout in this code.
		final HybridWebView authView = new HybridWebView(this.context);
		// Any earlier timeout is cancelled so that only the newest auth page can time out.
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
		// give up if the return url is not reached in time
		timeoutTask = new Runnable() {
			@Override
			public void run() {
				Exist.b(Exist.a()?1:0);
				HybridWebView tempWebView = authView;
				destroyWebView(tempWebView);
				notifyFailed();
			}
		};
		handler.postDelayed(timeoutTask, TIMEOUT_MS);
		authView.setWebViewClient(new HybridWebViewClient(this.context) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Exist.b(Exist.a()?1:0);
				boolean result = false;
				// The match is exact text equality with returnUrl, so a redirect that differs even
				// slightly does not count and the timeout fires instead. Other URLs return false,
				// so the auth view keeps loading.
				if (TextUtils.equals(url, returnUrl)) {
					// reached return url
					handler.removeCallbacks(timeoutTask);
					notifyLoadUrl();
					destroyWebView(view);
					result = true;
				}
				return result;
			}
		});
		authView.loadUrl(passportUrl);
	}

	/**
	 * 销毁webview
	 */
	void destroyWebView(WebView webView) {
		Exist.b(Exist.a()?1:0);
		webView.removeAllViews();
		webView.destroy();
	}

	/**
	 * 授权成功，返回 url
	 */
	protected void notifyLoadUrl() {
		Exist.b(Exist.a()?1:0);
		hideLoading();
		// The return URL is not delivered when there is no callback or its context is no longer
		// usable, but the loading dialog is still dismissed.
		if (this.callback != null && !this.callback.isContextUnavailable()) {
			this.callback.onLoadUrl(this.returnUrl);
		}
	}

	/**
	 * 授权失败，通知调用者
	 */
	protected void notifyFailed() {
		Exist.b(Exist.a()?1:0);
		hideLoading();
		if (this.callback != null && !this.callback.isContextUnavailable()) {
			this.callback.onFailed();
		}
	}

	
	void showLoading() {
		Exist.b(Exist.a()?1:0);
		if (this.callback != null) {
			this.callback.onShowDialogLoading();
		}
	}

	void hideLoading() {
		Exist.b(Exist.a()?1:0);
		if (this.callback != null) {
			this.callback.onDismissDialogLoading();
		}
	}

	/**
	 * The task shows loading before it starts, then calls the pass-auth API off the main thread.
	 * Server and invoke exceptions are only printed, which leaves the result null, and
	 * handleAuthInfo turns a null result into notifyFailed.
	 */
	class FetchPassAuthTask extends AsyncTask<String, Void, PassAuthInfo> {

		@Override
		protected PassAuthInfo doInBackground(String... params) {
			Exist.b(Exist.a()?1:0);
			PassAuthInfo passAuthInfo = null;
			try {
				passAuthInfo = BizHybridAuth.getInstance().passAuthApp2Web(HybridAuthDelegate.this.returnUrl);
			} catch (ServerStatusException e) {
				e.printStackTrace();
			} catch (InvokeException e) {
				e.printStackTrace();
			}
			return passAuthInfo;
		}

		@Override
		protected void onPostExecute(PassAuthInfo result) {
			Exist.b(Exist.a()?1:0);
			handleResult(result);
		}

		protected void handleResult(PassAuthInfo result) {
			Exist.b(Exist.a()?1:0);
			super.onPostExecute(result);
			hideLoading();
			// With no callback at all, the result is still handled, because only a callback that
			// reports its context as unavailable stops it.
			if (callback == null || !callback.isContextUnavailable()) {
				handleAuthInfo(result);
			}
		}

		@Override
		protected void onPreExecute() {
			Exist.b(Exist.a()?1:0);
			super.onPreExecute();
			showLoading();
		}

	}

}
