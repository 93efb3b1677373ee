/*
 * Receives WindVane jsbridge calls from H5 pages and answers them. execute matches the action
 * string to a handler; most handlers parse the JSON params and return a HybridResult, which
 * execute turns into a WVResult success or error on the callback context. The static
 * AliHybridCallback set by the host page and the static list of HybridViewHandlers are shared by
 * every plugin instance, while much other work goes through HybridFacade's AliPlugin. fetchData
 * and checkLogin leave the reply to their own code paths. checkSign stores the callback context
 * and target URL so that onActivityResult can answer and navigate after a sign-in screen returns.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.compat.rx.RxCompat;
import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.alibaba.support.compat.rx.subscriber.CompatSubscriberNext;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.model.ALICommonConstants;
import android.alibaba.support.hybird.model.EmailObject;
import android.alibaba.support.hybird.model.HybridResult;
import android.alibaba.support.hybird.model.QuickQuotationBean;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.location.LBSManager;
import android.alibaba.support.ocean.api.OceanApiUtil;
import android.alibaba.support.util.NetworkUtil;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.RouteBus;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

import android.alibaba.support.R;
import unnamed.JsonNodeMapper;
import unnamed.StringUtils;

/**
 * WindVane jsbridge 插件，按 action 分发 H5 页面的调用
 */
public class AliCommHybridPlugin extends WVApiPlugin implements HybridPlugin {

	/**
	 * Static, so one host callback serves every plugin instance; handlers that need it either test
	 * it for null or return an unset result when it is missing.
	 */
	private static AliHybridCallback callback;

	/**
	 * Holds the callback context of the last checkSign call so onActivityResult can reply to it
	 * later; set in execute before checkSign runs.
	 */
	private WVCallBackContext mCallback;

	/**
	 * Request code that onActivityResult matches to decide whether a returning activity finished
	 * the sign-in check.
	 */
	public static final int REQUEST_CHECK_SIGN_IN = 0x2329;

	/**
	 * Passed to the host callback's doCustomAction by paySuccessBack.
	 */
	public static final String CUSTOM_ACTION_GOTO_ORDER_LIST_FLAG = "back_to_order_list_flag";
	/**
	 * Intent extra set to "yes" by paySuccessOrderList on the route to the home screen.
	 */
	public static final String EXTRA_GOTO_ORDER_LIST = "goto_order_list";

    /**
     * Static list shared by all instances; setNavigationTitle pushes titles to every entry, and
     * registering the same handler twice makes it receive each title twice.
     */
    private static ArrayList<HybridViewHandler> mHybridViewHandlers = new ArrayList<HybridViewHandler>();

	/**
	 * Replaces any callback registered before, for all plugin instances.
	 */
	public static void setAliCallback(AliHybridCallback aliHybridCallback) {
		callback = aliHybridCallback;
	}

	/** Clears the callback only while it is still the given one. */
	public static void clearAliCallback(AliHybridCallback aliHybridCallback) {
		// Identity comparison means an older owner cannot clear a callback that a newer owner has
		// registered since.
		if (callback == aliHybridCallback) {
			callback = null;
		}
	}

    public static void registerHybridViewHandler(HybridViewHandler handler) {
        // Duplicates are not filtered, so each register call needs a matching unregister.
        mHybridViewHandlers.add(handler);
    }

    public static void unregisterHybridViewHandler(HybridViewHandler handler) {
        // ArrayList.remove(Object) drops only the first equal entry.
        mHybridViewHandlers.remove(handler);
    }

	@Override
	public boolean execute(String action, String params, WVCallBackContext callbackContext) {
		// Stays null for fetchData and checkLogin, whose replies come from their own code, so the
		// shared reply step below is skipped for them.
		HybridResult result = null;

		// With an empty action no handler runs, result stays null, nothing is sent to the callback
		// context and true is returned.
		if (!TextUtils.isEmpty(action)) {
			if ("setNavigationInfo".equals(action)) {
				result = setNavigationBar(params);
			} else if ("getLocalCountryName".equals(action)) {
				result = getLocalCountryName(params);
			} else if ("autoSignIn".equals(action)) {
				result = autoSignIn(params);
			} else if ("mailTo".equals(action)) {
				result = mailTo(params);
			} else if ("getPlatFormInfo".equals(action)) {
				result = getPlatformInfo(params);
			} else if ("wdmClickControl".equals(action)) {
				result = wdmEventClick(params);
			} else if ("wdmExposure".equals(action)) {
				result = wdmEventExposure(params);
			} else if ("wdmPageEnter".equals(action)) {
				result = wdmPagerEnter(params);
			} else if ("wdmPageLeave".equals(action)) {
				result = wdmPagerLeave(params);
			} else if ("setShareButtonOnNavigation".equals(action)) {
				result = setShareButtonOnTitleBar(params);
			} else if ("doShareWithPlatform".equals(action)) {
				result = shareWithPlatform(params);
			} else if ("hasUserLogined".equals(action)) {
				result = getUserInfo(params);
			} else if ("checkSign".equals(action)) {
				// Stored before checkSign runs so a sign-in result arriving later in
				// onActivityResult can still reply on this context.
				mCallback = callbackContext;
				result = checkSign(params);
			} else if ("goToNativeUrl".equals(action)) {
				result = goToNativePage(params);
			} else if ("finishThisPage".equals(action)) {//关闭当前的界面
				result = finishCurrentPage(params);
			} else if ("signatureService".equals(action)) {//海洋api
				result = generateOceanSignature(params);
			} else if ("wdmYTTrack".equals(action)) {
				result = wdmYunTuTrack(params);
			} else if ("mapTo".equals(action)) {
				result = mapTo(params);
			} else if ("knockForThisSupplier".equals(action)) {//快速询盘
				result = onQuickQuotation(params);
			} else if("setPullRefreshEnabled".equals(action)) {
				result = setPullRefreshEnabled(params);
			} else if ("paySuccessBack".equals(action)) {
				result = paySuccessBack(params);
			} else if ("paySuccessOrderList".equals(action)) {
				result = paySuccessOrderList(params);
			} else if ("fetchData".equals(action)) {
				// Replies asynchronously on callbackContext, so result is deliberately left null.
				fetchDataService(params , callbackContext);
			} else if ("showAlertDialog".equals(action)) {
				result = showCustomAlertDialog(params);
			} else if ("setNavigationTitle".equals(action)) {
				result =  setNavigationTitle(params);
			} else if ("openPage".equals(action)) {
				result = (openPage(params));
			} else if ("checkLogin".equals(action)) {
				// The returned HybridResult is ignored; AliPlugin gets the callback context and
				// answers through it.
				checkLogin(params, callbackContext);
			} else if ("Logout".equals(action)) {
				result = logOut(params);
			} else if("doRouter".equals(action)) {
				result = doRouter(params);
			} else if("getArgs".equals(action)) {
				result = new HybridResult();
				try {
					// Reads the "category" extra from the hosting Activity's intent and returns it
					// parsed as a JSON object; a missing Activity, a missing intent or an empty
					// extra gives an error result.
					if(mContext instanceof Activity) {
						if(((Activity) mContext).getIntent() != null) {
							String category = ((Activity) mContext).getIntent().getStringExtra("category");
							if (!TextUtils.isEmpty(category)) {
								result.success();
								// A string that is not a JSON object throws JSONException here,
								// which the catch below turns into an error result.
								result.setParam(new JSONObject(category));
							} else {
								result.error();
							}
						} else {
							result.error();
						}
					} else {
						result.error();
					}
				} catch (Exception e) {
					e.printStackTrace();
					result.error();
				}
			} else if("onSubscribedCategoriesChanged".equals(action)) {
				// Marks the hosting Activity's result as RESULT_OK so whatever screen started it
				// can tell the subscriptions changed; a non-Activity context only gets the success
				// reply.
				if(mContext instanceof Activity) {
					((Activity) mContext).setResult(Activity.RESULT_OK);
				}
				result = new HybridResult();
				result.success();
			} else if("resultForProductDetailRefresh".equals(action)) {
				// A null context makes the action count as not handled, while a non-Activity
				// context still gets a success reply.
				if(mContext != null) {
					if (mContext instanceof Activity) {
						((Activity) mContext).setResult(Activity.RESULT_OK);
					}
				} else {
					return false;
				}
				result = new HybridResult();
				result.success();
			}
			else  {
				// Unknown actions return false without touching the callback context.
				return false;
			}

		}

		if (result != null) {
			WVResult aliResult = new WVResult();
			// Whatever param the handler set becomes the reply data, for both success and error.
			aliResult.setData(result.getParam());

			// A handler that never called success() ends up on the error path.
			if (result.isSuccess()) {
				callbackContext.success(aliResult);
			} else {
				callbackContext.error(aliResult);
			}
		}

		return true;
	}

	@Override
	public HybridResult setPullRefreshEnabled(String params) {
		// Success is set only when "enabled" is present and the callback accepts the value;
		// malformed JSON leaves the result unset.
		HybridResult res = new HybridResult();
		try {
			JSONObject jsonObject = new JSONObject(params);
			if(jsonObject.has("enabled")){
				callback.onSetPullRefreshEnabled(jsonObject.getBoolean("enabled"));
				res.success();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private HybridResult onQuickQuotation(String params) {
		// The result becomes successful only when AliPlugin exists and its quickQuotation returns
		// true for the params mapped to a QuickQuotationBean.
		HybridResult res = new HybridResult();
		AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
		try {
			QuickQuotationBean quickQuotationBean = JsonNodeMapper.fromJson(params, QuickQuotationBean.class);
			if(aliPlugin != null) {
				if(aliPlugin.quickQuotation(mContext, quickQuotationBean)) {
					res.success();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to REQUEST_CHECK_SIGN_IN: on RESULT_OK it sends ALICommonConstants as JSON
		// to the stored callback and loads the jumpUrl that checkSign saved; any other result code
		// drops the stored callback.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHECK_SIGN_IN) {
			if (resultCode == Activity.RESULT_OK) {
				WVResult result = new WVResult();
				result.setData(ALICommonConstants.getInstance().toJsonObject());
				if (this.mCallback != null) {
					this.mCallback.success(result);
				}

				if (callback != null) {
					callback.loadWebUrl(jumpUrl);
				}

			} else {
				mCallback = null;
			}
		}
	}

	/**
	 * 设置titleBar信息
	 */
	@Override
	public HybridResult setNavigationBar(String params) {
		// The host callback decides whether the title bar params were applied; with no callback
		// the result stays unset.
		synchronized (this) {
			HybridResult result = new HybridResult();
			if (callback != null) {
				boolean flag = callback.setTitleBar(params);
				if (flag) {
					result.success();
				}
			}
			return result;
		}
	}

	@Override
	public HybridResult setShareButtonOnTitleBar(String params) {
		synchronized (this) {
			HybridResult result = new HybridResult();
			// Empty params are rejected before reaching the callback.
			if (!TextUtils.isEmpty(params) && callback != null) {
				boolean flag = callback.setShareButtonOnTitleBar(params);
				if (flag) {
					result.success();
				}
			}
			return result;
		}
	}

	@Override
	public HybridResult shareWithPlatform(String params) {
		synchronized (this) {
			HybridResult result = new HybridResult();
			AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
			ShareContent restoreFromJson = ShareContent.restoreFromJson(params);
			// Sharing needs an Activity context and AliPlugin; the result is successful only when
			// doShare returns true.
			if (mContext instanceof Activity && aliPlugin != null) {
				if (aliPlugin.doShare((Activity) mContext, restoreFromJson)) {
					result.success();
				}
			}
			return result;
		}
	}

	@Override
	public HybridResult getLocalCountryName(String params) {
		synchronized (this) {
			HybridResult hybridResult = new HybridResult();
			JSONObject contryName = new JSONObject();
			// A JSONException while filling the object is only logged, and the result is still
			// marked successful with whatever keys were put.
			try {
				contryName.put("countryName", HybridFacade.getInstance().getCountryName());
				contryName.put("countryCode", HybridFacade.getInstance().getCountryCode());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			hybridResult.success();
			hybridResult.setParam(contryName);
			return hybridResult;
		}
	}

	@Override
	public HybridResult getPlatformInfo(String params) {
		synchronized (this) {
			HybridResult result = new HybridResult();
			AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
			// Without AliPlugin the result carries no param and is not marked successful.
			if (aliPlugin != null) {
				result.setParam(aliPlugin.getPlatformInfo(params));
				result.success();
			}
			return result;
		}
	}

	/**
	 * 获取用户基本信息
	 */
	@Override
	public HybridResult getUserInfo(String params) {
		synchronized (this) {
			HybridResult result = new HybridResult();
			// Unlike most handlers here, a missing AliPlugin gives an explicit error result.
			if (HybridFacade.getInstance().getAliPlugin() != null) {
				result.setParam(HybridFacade.getInstance().getAliPlugin().getUserInfo());
				return result.success();
			} else {
				return result.error();
			}
		}
	}

	/************ 自动登录 ****************/
	@Override
	public HybridResult autoSignIn(String params) {
		synchronized (this) {
			// Sign-in is handed to AliPlugin and the page is closed through the callback; the
			// reply is success whether either step ran.
			if (HybridFacade.getInstance().getAliPlugin() != null) {
				HybridFacade.getInstance().getAliPlugin().signIn(mContext, params);
			}
			if (callback != null) {
				callback.finishActivity();
			}
			return new HybridResult().success();
		}
	}

	/**
	 * Target URL from the last checkSign call, read by onActivityResult after a sign-in screen
	 * returns RESULT_OK.
	 */
	private String jumpUrl;

	/************ 用户签名登录：注意，登陆成功后需要跳转 ****************/
	@Override
	public HybridResult checkSign(String params) {
		synchronized (this) {
			// On malformed params nextGoToUrl stays null and that null is still stored and passed
			// on.
			String nextGoToUrl = null;
			try {
				JSONObject json = new JSONObject(params);
				// optString yields an empty string when the key is missing.
				nextGoToUrl = json.optString("nextGoToUrl");// 获取下一步要跳转的url
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jumpUrl = nextGoToUrl;

			// A signed-in user goes straight to the URL through the host callback; otherwise
			// AliPlugin starts sign-in with the URL, and success is returned in both cases before
			// any sign-in completes.
			if (HybridFacade.getInstance().getAliPlugin() != null && HybridFacade.getInstance().getAliPlugin().isUserSignIn()) {// 已经登录
				if (callback != null) {
					callback.loadWebUrl(nextGoToUrl);
				}
				return new HybridResult().success();
			} else {// 未登录
				if (HybridFacade.getInstance().getAliPlugin() != null) {
					HybridFacade.getInstance().getAliPlugin().signInAndJumpUrl(mContext, nextGoToUrl);
				}
				return new HybridResult().success();
			}
		}
	}

	/************** 发送邮件 ******************/
	@Override
	public HybridResult mailTo(String params) {
		synchronized (this) {
			// Without a host callback nothing is sent, even though the callback is not used
			// further down.
			if (callback == null) {
				return new HybridResult();
			}
			/**
			 * 解析参数
			 */
			EmailObject email = EmailObject.restoreFromJson(params);
			if (email == null) {
				return new HybridResult();
			}

			String[] tos = email.to.split(",");
			if (tos != null && tos.length > 0) {
				for (String addressTo : tos) {
					if (!StringUtils.isEmail(addressTo)) {
						// The first invalid address shows a toast and stops the whole mail without
						// opening a client.
						Toast.makeText(mContext, R.string.str_mail_sender_send_non_email_notice,
								Toast.LENGTH_LONG).show();
						return new HybridResult();
					}
				}
			}

			String subject = email.subject;
			String body = email.body;

			// An empty cc leaves EXTRA_CC as null instead of an empty array.
			String[] ccs = TextUtils.isEmpty(email.cc) ? null : email.cc.split(",");

			/**
			 * 跳转至邮件客户端进行编辑
			 */
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to apps that handle mail.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, tos);
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, ccs);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, body);

			// Started from HybridFacade's context instead of mContext, with
			// FLAG_ACTIVITY_NEW_TASK, which Android requires when that context is not an Activity.
			Context context = HybridFacade.getInstance().getContext();
			Intent intent = Intent.createChooser(emailIntent,
					context.getString(R.string.str_mail_sender_send_choose_title));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return new HybridResult().success();
		}
	}

	// 直接从Hybird跳转到Native
	@Override
	public HybridResult goToNativePage(String params) {
		synchronized (this) {
			// A missing host callback stops the jump, although the jump itself goes through
			// HybridFacade.
			if (callback == null) {
				return new HybridResult();
			}

			HybridResult result = new HybridResult();
			try {
				String url = null;
				JSONObject json = new JSONObject(params);
				// The key is the upper-case "URL"; a missing or empty value gives an error result.
				url = json.optString("URL");
				if (TextUtils.isEmpty(url)) {
					result.error();
				} else {
					HybridFacade.getInstance().jump2NativePage(mContext, url);
					result.success();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}
	}

	/*************** 关闭当前的界面 **********************/
	@Override
	public synchronized HybridResult finishCurrentPage(String params) {
		// Declared synchronized on the method, which locks the same monitor as the
		// synchronized(this) blocks elsewhere.
		if (callback == null) {
			return new HybridResult();
		}

		callback.finishActivity();
		return new HybridResult().success();
	}

	/************** wdm 事件统计 ****************/

	private Map<String, String> wdmClickMap = new HashMap<String, String>();

	/**
	 * Uses the instance field wdmClickMap, cleared before filling and again after sending, so one
	 * click's extras never carry into the next; the synchronized block keeps concurrent calls from
	 * sharing it.
	 */
	@Override
	public HybridResult wdmEventClick(String params) {
		synchronized (this) {
			HybridResult result = new HybridResult();
			try {
				JSONObject object = new JSONObject(params);

				// optString turns missing controlName or currentUrl into empty strings rather than
				// failing.
				String controlName = object.optString("controlName");
				String currentUrl = object.optString("currentUrl");
				wdmClickMap.clear();

				// Every value under "otherParm" is stored as a string, so {"otherParm":{"pos":3}}
				// tracks pos as "3".
				if (object.has("otherParm")) {
					JSONObject json = object.getJSONObject("otherParm");
					Iterator<?> iter = json.keys();
					while (iter.hasNext()) {
						String key = iter.next().toString();
						wdmClickMap.put(key, json.optString(key));
					}
				}

				AnalyticsTrackerUtil.onAnalyticsTrackEvent(currentUrl, controlName, wdmClickMap, 0);
				result.success();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			wdmClickMap.clear();

			return result;
		}
	}

	/**
	 * wdm 曝光统计
	 * 
	 **/

	private Map<String, String> wdmExposureMap = new HashMap<String, String>();

	/**
	 * Uses wdmExposureMap the same way as the click handler, cleared before and after each call
	 * under the instance lock.
	 */
	@Override
	public HybridResult wdmEventExposure(String params) {
		synchronized (this) {
			HybridResult result = new HybridResult();
			try {
				JSONObject object = new JSONObject(params);
				// getString makes pageName required: without it JSONException is thrown, nothing
				// is tracked and the result stays unset.
				String pageName = object.getString("pageName");
				wdmExposureMap.clear();

				if (object.has("otherParm")) {
					JSONObject json = object.getJSONObject("otherParm");
					Iterator<?> iter = json.keys();
					while (iter.hasNext()) {
						String key = iter.next().toString();
						wdmExposureMap.put(key, json.optString(key));
					}
				}

				AnalyticsTrackerUtil.onAnalyticsTrackExpoEvent(pageName, "Product_Expose", wdmExposureMap);
				result.success();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			wdmExposureMap.clear();
			return result;
		}
	}

	/**
	 * Scratch map for page-enter extras, only filled and cleared while holding the instance lock.
	 */
	private Map<String, String> wdmPageEnterMap = new HashMap<String, String>();

	/**
	 * wdm 进入页面
	 */
	@Override
	public HybridResult wdmPagerEnter(String params) {
		synchronized (this) {
			if (callback == null) {
				return new HybridResult();
			}

			HybridResult result = new HybridResult();
			// Empty params skip tracking and return an unset result.
			if (!TextUtils.isEmpty(params)) {
				try {
					JSONObject json = new JSONObject(params);
					// The tracker is restored from jumpUrl first so the page-enter event below is
					// recorded against the tracker the callback then returns.
					callback.restorePageTracker(json.optString("jumpUrl"));
					wdmPageEnterMap.clear();
					JSONObject jo = json.optJSONObject("otherParm");
					if (jo != null) {
						for (Iterator iterator = jo.keys(); iterator.hasNext();) {
							String key = iterator.next().toString();
							String value = jo.optString(key);
							wdmPageEnterMap.put(key, value);
						}
					}

					AnalyticsTrackerUtil.onAnalyticsTrackPageEnter(callback.getPageAnalyticsTracker(),
							wdmPageEnterMap);// 进入页面统计
					result.success();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				wdmPageEnterMap.clear();
			}
			return result;
		}
	}

	/**
	 * wdm 离开页面
	 */
	@Override
	public HybridResult wdmPagerLeave(String params) {
		synchronized (this) {
			if (callback == null) {
				return new HybridResult();
			}

			// Leaving needs no params; the event goes to whatever tracker the callback currently
			// holds.
			AnalyticsTrackerUtil.onAnalyticsTrackPageLeave(callback.getPageAnalyticsTracker());// 离开页面统计
			return new HybridResult().success();
		}
	}

	@Override
	public HybridResult mapTo(String params) {
		synchronized (this) {
			HybridResult result = new HybridResult();
			String lldDestination = null;
			try {
				JSONObject jsonObject = new JSONObject(params);
				// An empty or missing "lld" gives an error result instead of opening the map.
				lldDestination = jsonObject.optString("lld");
				if (TextUtils.isEmpty(lldDestination)) {
					result.error();
				} else {
					// The start point comes from LBSManager's GPS location and the end point from
					// "lld", both joined into the query without encoding.
					LBSManager localLBSManager = new LBSManager(mContext);
					String lldSource = localLBSManager.getGPSLocation();
					Uri uri = Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d"
							+ "&saddr=" + lldSource
							+ "&daddr=" + lldDestination
							+ "&hl=zh");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// FLAG_ACTIVITY_NEW_TASK lets mContext start the map even when it is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					result.success();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
	}

	/**
	 * 云图统计Hybrid
	 */
	@Override
	public HybridResult wdmYunTuTrack(String params) {
		HybridResult hybridResult = new HybridResult();

		try {
			// Jackson reads the params into a String-to-String map; a parse failure is logged and
			// nothing is tracked.
			Map controlParams = JsonNodeMapper.getMapper().readValue(params, new TypeReference<HashMap<String, String>>() {});
			AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("H5_MOBILE_RT", controlParams);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Success is returned even when parsing failed.
		return hybridResult.success();
	}

	// 生成海洋签名
	@Override
	public HybridResult generateOceanSignature(String params) {
		HybridResult res = null;

		try {
			JSONObject jsonObject = new JSONObject(params);
			String urlPath = jsonObject.optString("urlPath");
			HashMap<String, String> otherParams = new HashMap<String, String>();

			// Only the "otherParam" key is read here, and each value is converted to a string
			// before signing.
			JSONObject jsonOtherParams = jsonObject.optJSONObject("otherParam");
			if (jsonOtherParams != null) {
				Iterator<?> iter = jsonOtherParams.keys();
				while (iter.hasNext()) {
					String key = iter.next().toString();
					otherParams.put(key, jsonOtherParams.optString(key));
				}
			}

			String aopSignature = OceanApiUtil.generateSignature(true, urlPath, otherParams);
			JSONObject result = new JSONObject();
			// The reply is a JSON object holding the signature under "_aop_signature".
			result.put("_aop_signature", aopSignature);

			res = new HybridResult();
			res.setParam(result);
			res.success();
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed params give a fresh result without success().
			res = new HybridResult();
		}

		return res;
	}

	@Override
	public HybridResult paySuccessBack(String s) {
		// The host callback does the navigation; the returned result is never marked successful.
		if (callback != null) {
			callback.doCustomAction(CUSTOM_ACTION_GOTO_ORDER_LIST_FLAG);
		}
		return new HybridResult();
	}

	@Override
	public HybridResult paySuccessOrderList(String s) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP together with the "goto_order_list" extra is sent with the route
		// to the home screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(EXTRA_GOTO_ORDER_LIST, "yes");
		// The frag query value is the localized tab label read from resources, so it depends on
		// the device language.
		RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(mContext,"enalibaba://sc-home?frag=" + mContext.getString((R.string.tabbar_myalibaba)),intent);
		return new HybridResult();
	}

	public void fetchDataService(String params , final WVCallBackContext callfbackContext){
		// Without a network connection the callback gets an empty error result and no request is
		// made.
		if(NetworkUtil.isNetworkConnected()) {
			try {
				if (! TextUtils.isEmpty(params)) {
					JSONObject json = new JSONObject(params);

					String interfaceName = null;
					JSONObject parameters = null;

					// Two param layouts are accepted: "interfaceName" with "parameters", or else
					// "interface" with "params".
					if(json.has("interfaceName")) {
						interfaceName = json.optString("interfaceName");
						parameters = json.optJSONObject("parameters");
					} else {
						interfaceName = json.optString("interface");
						parameters = json.optJSONObject("params");
					}

					HashMap<String, String> param = new HashMap<String, String>();
					if(parameters != null) {
						final Iterator<String> iterator = parameters.keys();
						while (iterator.hasNext()) {
							final String key = iterator.next();
							param.put(key, parameters.optString(key));
						}
					}

					if (! TextUtils.isEmpty(interfaceName)) {
						// An explicit "method" wins: {"method":"POST"} gives isPost true; with no
						// "method" key, isPost is true only when isGetMethod equals 1, so
						// {"isGetMethod":1} gives true and {} gives false.
						final boolean isPost = json.has("method") ? "post".equalsIgnoreCase(json.optString("method")) : (json.optInt("isGetMethod") == 1);

						// The request runs on the network scheduler and is observed on the main
						// thread, so the callback context is answered on the main thread.
						AliHybridWorker.getAliHybridWorker().fetchOceanData(interfaceName, param , isPost)
								.compose(RxCompat.<String>subscribeOnNet())
								.compose(RxCompat.<String>observeOnMain())
								.subscribe(new CompatSubscriberNext<String>() {
									@Override
									public void onNext(String o) {
										// The response text is trimmed before being returned; a
										// null response is passed on as null.
										callfbackContext.success(o == null ? null : o.trim());
									}

									@Override
									public void onErrorCompat(RxCompatThrowable e) {
										super.onErrorCompat(e);
										callfbackContext.error(e.getMessage());
									}
								});
					} else {
						// A missing interface name fails at once without a request.
						callfbackContext.error(new WVResult());
					}

				} else {
					callfbackContext.error(new WVResult());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse or request-setup failures reach the page as the exception message.
				callfbackContext.error(e.getMessage());
			}
		} else {
			callfbackContext.error(new WVResult());
		}
	}

	@Override
	public HybridResult showCustomAlertDialog(String params) {
		try {
			JSONObject json = new JSONObject(params);
			String title = json.optString("title");
			String message = json.optString("message");
			String okButton = json.optString("okbutton");

			// The dialog shows only a confirm button because the cancel label is null, and both
			// listeners do nothing.
			DialogConfirm dialogConfirm = new DialogConfirm(mContext);
			dialogConfirm.setCustomTitle(title);
			dialogConfirm.setTextContent(message);
			dialogConfirm.setConfirmLabel(okButton);
			dialogConfirm.setCancelLabel(null);
			dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
				@Override
				public void onDialogClick(int cancel) {

				}
			});
			dialogConfirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
			dialogConfirm.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The result never has success() called, whether the dialog was shown or not.
		return new HybridResult();
	}

	@Override
    public HybridResult doRouter(String params) {
		// Routing needs an Activity context; otherwise the result stays unset.
		if(mContext instanceof Activity) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				String url = jsonObject.optString("url");
				// An empty url skips the jump but still returns success.
				if (!TextUtils.isEmpty(url)) {
					HybridFacade.getInstance().jump2Url(mContext, url, "", new PageTrackInfo(""));
				}

				return new HybridResult().success();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new HybridResult();
	}

	@Override
	public HybridResult setNavigationTitle(String params) {

		try {
			JSONObject jsonObject = new JSONObject(params);
			String title = jsonObject.optString("title");
			// An empty title is ignored; otherwise every registered handler receives it together
			// with this plugin's web view.
			if(!TextUtils.isEmpty(title)) {
				for(HybridViewHandler viewHandler : mHybridViewHandlers) {
					viewHandler.setTitle(mWebView, title);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Success is returned even when parsing failed or no handler is registered.
		return new HybridResult().success();
	}

	@Override
	public HybridResult openPage(String params)
	{
		// Empty params return an unset result before parsing.
		if (TextUtils.isEmpty(params))
		{
			return new HybridResult();
		}

		try{
			JSONObject json = new JSONObject(params);
			String pageName = json.optString("pageName");
			// Values under "params" are flattened to strings before AliPlugin opens the named
			// page.
			JSONObject jo = json.optJSONObject("params");
			HashMap<String, String> param = new HashMap<String, String>();
			if (jo!=null)
			{
				for(Iterator iterator = jo.keys(); iterator.hasNext();){
					String key= (String) iterator.next();
					String value = jo.optString(key);
					param.put(key, value);
				}
			}

			AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
			// Success only means AliPlugin was present and called; an open failure inside openPage
			// is not reported here.
			if(aliPlugin!=null)
			{
				aliPlugin.openPage(mContext,pageName,param);
				return new HybridResult().success();
			}

		}catch (JSONException e)
		{
			e.printStackTrace();
		}

		return new HybridResult();
	}

	@Override
	public HybridResult checkLogin(String params, final WVCallBackContext callbackContext)
	{
		// AliPlugin receives the callback context and answers the page itself; without AliPlugin
		// the page gets no reply.
		AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
		if(aliPlugin!=null)
		{
			aliPlugin.checkLogin(mContext,params,callbackContext);
		}

		HybridResult hybridResult = new HybridResult();
		hybridResult.success();
		return hybridResult;
	}

	@Override
	public HybridResult logOut(String params)
	{
		AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
		if(aliPlugin!=null)
		{
			// The result is successful whether or not AliPlugin was present to log out.
			aliPlugin.logOut(mContext,params);
		}
		HybridResult hybridResult = new HybridResult();
		hybridResult.success();
		return hybridResult;
	}
}
