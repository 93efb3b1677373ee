/*
 * Sends the app's analytics events to the TBS statistics library: page enters and leaves, clicks,
 * exposures, login, register and custom events. Callers first initialize once with an Application
 * context. That run stores the language callback and, unless in test mode, configures and starts
 * TBS. Each tracked page enter increments the shared step counter and builds a comma-separated
 * "key=value" string; later events reuse the current step without incrementing it. The nested
 * TaobaoAnalyticsTrackerUtil adds the page route from PageRouteUtil and the page's spm id before
 * calling TBS, and its report methods do nothing when it was initialized in test mode.
 */
package android.alibaba.support.analytics;

import android.alibaba.support.util.LogUtil;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AnalyticsTrackerUtil {

	public static final String _TAOBAO_APP_KEY_SC = "YOUR_APP_KEY";
	/**
	 * Set only by the init overload that takes a callback and cleared by destroyAnalyticsTracker;
	 * each page enter reads it to add the app_language entry.
	 */
	private static IGetAppLangSettingCallback mAppLangCallback = null;

	private static final String SPM_CNT = "spm-cnt=";
	private static final String mAppSetLanguage = "app_language=";
	private static final String sAndSymbol = ",";
	private static final String mPageRouteId = "track=";
	private static final String mAppInstallIdKey = "install_id=";
	/** Install id of this app copy, added to every page enter once set. */
	private static String mAppInstallId = null;
	/** 是否采用淘宝统计 */
	private static final boolean isTaobaoAnalytics = true;
	private static final String _PAGE_EVENT_ENTER = "enter";
	private static final String _PAGE_EVENT_LEAVE = "leave";
	private static final int STEP_INIT_VALUE = 1;

	/**
	 * Starts at 1 and is pre-incremented on each tracked page enter, so the first enter after init
	 * or destroy reports step=2; click and pierced events report the current value unchanged.
	 */
	public static int mStep = STEP_INIT_VALUE;

	/**
	 * Lock for the once-only init check; both init overloads are also synchronized on the class.
	 */
	public static byte[] sLock = new byte[1];
	/**
	 * True until an init call with an Application context runs, and true again after
	 * destroyAnalyticsTracker; onCommitAnalyticsTrackEvent drops events while it is true.
	 */
	public static boolean isNeedInitialTracker = true;

	/** 存储页面跟踪信息
	 */
	public static Map<String, PageTrackInfo> mMapPageTrackInfo;

	/**
	 * 初始化Tracker,需注意，参数必须是Application
	 * @param context
	 * @param isTest 是否是测试环境
	 * @param channelID 渠道ID
	 * @param appLangCallback 获取App语言设置的回调
	 */
	public static synchronized void initialAnalyticsTracker(Context context,
			boolean isTest, String channelID, IGetAppLangSettingCallback appLangCallback) {

		// 仅在context为Application时初始化
		if (context instanceof Application) {
			synchronized (sLock) {
				// Check and clear under the lock, so a second call does nothing, even with
				// different arguments, until destroyAnalyticsTracker sets the flag back.
				if (isNeedInitialTracker == true) {
					isNeedInitialTracker = false;
					mAppLangCallback = appLangCallback;
					if (isTaobaoAnalytics) {
						TaobaoAnalyticsTrackerUtil.initTaobaoAnalyticsTracker(context, isTest, channelID);
					}
				}
			}
		}
	}
	
	/**
	 * 初始化Tracker,需注意，参数必须是Application
	 * @param context
	 * @param isTest 是否是测试环境
	 * @param channelID 渠道ID
	 * @param appkey 应用Key
	 * @param secret 应用secret
	 */
	public static synchronized void initialAnalyticsTracker(Context context,
			boolean isTest, String channelID, String appkey, String secret) {
		// 仅在context为Application时初始化
		if (context instanceof Application) {
			synchronized (sLock) {
				// This overload does not set mAppLangCallback, so page enters carry no language
				// entry unless the other overload set it earlier.
				if (isNeedInitialTracker == true) {
					isNeedInitialTracker = false;
					if (isTaobaoAnalytics) {
						TaobaoAnalyticsTrackerUtil
								.initTaobaoAnalyticsTracker(context, isTest, channelID, appkey, secret);
					}
				}
			}
		}
	}

	public static void setAppInstallId(String installId) {
		// A null or empty id leaves the install_id entry out of page enters.
		mAppInstallId = installId;
	}

	/**
	 * 注销Tracker，并重置状态
	 */
	public static synchronized void destroyAnalyticsTracker() {
		// Resets the flag and counter after uninit, so the next init call runs fully again and the
		// step count restarts at 1.
		TaobaoAnalyticsTrackerUtil.uninitTaobaoAnalyticsTracker();

		mAppLangCallback = null;
		mStep = STEP_INIT_VALUE;
		isNeedInitialTracker = true;
	}
	
	/**
	 * 当页面出现时会调用此方法
	 * 
	 * @param pageAnalyticsTracker 页面埋点实体
	 */
	public static void onAnalyticsTrackPageEnter(PageAnalyticsTracker pageAnalyticsTracker) {
		onAnalyticsTrackPageEnter(pageAnalyticsTracker, null);
	}
	
	/**
	 * 当页面出现时会调用此方法
	 * @param pageAnalyticsTracker 页面埋点实体
	 * @param param 页面入口追踪器信息，没有为null
	 */
	public static void onAnalyticsTrackPageEnter(PageAnalyticsTracker pageAnalyticsTracker, Map<String,String> param) {
		// A null tracker, needTrack false, no page info or an empty page name ends the call;
		// nothing is sent and mStep is not incremented.
		if (pageAnalyticsTracker == null || !pageAnalyticsTracker.needTrack() 
				|| pageAnalyticsTracker.getPageInfo() == null || TextUtils.isEmpty(pageAnalyticsTracker.getPageInfo().getPageName())) {
			return ;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("step=").append((++mStep));
		if (param != null) {
			// Entries follow the map's iteration order. For example, step 2, param {from=home},
			// language "en" and install id "abc" build
			// "step=2,from=home,app_language=en,install_id=abc".
			for (String key : param.keySet()) {
				String value = param.get(key);
				sb.append(sAndSymbol).append(key).append("=").append(value);
			}
		}
		//附加语言信息
		if (mAppLangCallback != null && !TextUtils.isEmpty(mAppLangCallback.getAppSetLangeuage())) {
			sb.append(sAndSymbol).append(mAppSetLanguage)
			.append(mAppLangCallback.getAppSetLangeuage());
		}
		if (!TextUtils.isEmpty(mAppInstallId)) {
			sb.append(sAndSymbol).append(mAppInstallIdKey).append(mAppInstallId);
		}
		if (isTaobaoAnalytics) {
			// Passes true so the nested onPageEnter does not check needTrack again, since the
			// guard above already did.
			TaobaoAnalyticsTrackerUtil.onPageEnter(pageAnalyticsTracker, sb.toString(), true);
		}
	}
	
	/**
	 * 当页面离开时会调用此方法
	 */
	public static void onAnalyticsTrackPageLeave(PageAnalyticsTracker pageAnalyticsTracker) {
		if (pageAnalyticsTracker == null || !pageAnalyticsTracker.needTrack() 
				|| pageAnalyticsTracker.getPageInfo() == null || TextUtils.isEmpty(pageAnalyticsTracker.getPageInfo().getPageName())) {
			return ;
		}
		if (isTaobaoAnalytics) {
			TaobaoAnalyticsTrackerUtil.onPageLeave(pageAnalyticsTracker, true);
		}
	}
	
	/**
	 * 统计页面自定义事件
	 * @param arg0 事件ID
	 * @param arg1 控件或事件名称
	 * @param arg2 点击或事件自定义信息（格式要求：a=b,c=d,e=f），可为null
	 * @param arg3 userData, int类型，无的话可传-1
	 */
	public static void onAnalyticsTrackEvent(String arg0, String arg1, String arg2, int arg3) {
		String splitTag = "";
		// A comma goes between the step and arg2 only when arg2 is non-empty and does not already
		// start with one. With mStep 3, "a=b" and ",a=b" both give "step=3,a=b", and null gives
		// "step=3". The string is sent as a click named arg1.
		if (!TextUtils.isEmpty(arg2) && !arg2.startsWith(sAndSymbol)) {
			splitTag = sAndSymbol;//以免传过来格式是col1=xxx;col2=yyy.
		}
		StringBuilder sb = new StringBuilder();
		sb.append("step=").append(mStep).append(splitTag).append(arg2 == null ? "" : arg2);
		if (isTaobaoAnalytics) {
			TaobaoAnalyticsTrackerUtil.onUserClick(arg1, sb.toString());
		}
	}
	
	/**
	 * 立即上传点击统计
	 */
	public static void forceUpload() {
		if (isTaobaoAnalytics) {
			TaobaoAnalyticsTrackerUtil.commitUpload();
		}
	}
	
	/**
	 * 统计页面自定义事件
	 * @param arg0 事件ID
	 * @param arg1 控件或事件名称
	 * @param arg2 点击或事件自定义信息，可为null
	 * @param arg3 userData, int类型，无的话可传-1
	 */
	public static void onAnalyticsTrackEvent(String arg0, String arg1, Map<String,String> arg2, int arg3) {
		// Each entry gets a leading comma, so the string overload adds none: {a=b} becomes ",a=b",
		// then "step=N,a=b". A null or empty map gives just "step=N".
		if (arg2 == null) {
			arg2 = new HashMap<String, String>();
		}
		StringBuilder sb = new StringBuilder();
		for (String key : arg2.keySet()) {
			String value = arg2.get(key);
			sb.append(sAndSymbol).append(key).append("=").append(value);
		}
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(arg0, arg1, sb.toString(), arg3);
	}
	
	/**
	 * 页面曝光事件统计
	 * @param expoType	曝光类型
	 * @param spmId		spmId，没有的话，传-1或null
	 * @param param		参数列表，标记spm-cnt的数字表达含义
	 */
	public static void onAnalyticsTrackExpoEvent(String expoType, String spmId, Map<String,String> param) {
		StringBuilder sb = new StringBuilder();
		// param must not be null, or this loop throws NullPointerException.
		for (String key : param.keySet()) {
			String value = param.get(key);
			sb.append(sAndSymbol).append(key).append("=").append(value);
		}
		// The built string starts with a comma whenever the map has entries, so index is 0 and the
		// leading comma is dropped: {a=1,b=2} gives "a=1,b=2", and an empty map gives "".
		int index = sb.indexOf(sAndSymbol);
		String value;
		if (index >= 0) {
			value = sb.substring(index + 1);
		} else {
			value = sb.toString();
		}
		if (isTaobaoAnalytics) {
			TaobaoAnalyticsTrackerUtil.onCommitExpoEvent(expoType, spmId, value);
		}
	}
	
	/**
	 * 页面曝光事件统计
	 * @param expoType	曝光类型
	 * @param spmId		spmId，没有的话，传-1或null
	 * @param param		参数，标记spm-cnt的数字表达含义
	 */
	public static void onAnalyticsTrackExpoEvent(String expoType, String spmId, String param) {
		if (isTaobaoAnalytics) {
			// The string is passed to TBS unchanged, with no step prefix and no comma handling.
			TaobaoAnalyticsTrackerUtil.onCommitExpoEvent(expoType, spmId, param);
		}
	}
	
	/**
	 * <p>用于事件穿透时使用</p>
	 * 
	 * 统计页面自定义事件
	 * @param arg0 页面事件pageName
	 * @param arg1 控件或事件spmid
	 * @param arg2 点击或事件自定义信息，可为null
	 * @param arg3 userData, int类型，无的话可传-1
	 */
	public static void onAnalyticsTrackEventPierced(String arg0, String arg1, Map<String,String> arg2, int arg3) {
		// Builds the same ",key=value" string as the map form of onAnalyticsTrackEvent and hands
		// it to the string overload.
		if (arg2 == null) {
			arg2 = new HashMap<String, String>();
		}
		StringBuilder sb = new StringBuilder();
		for (String key : arg2.keySet()) {
			String value = arg2.get(key);
			sb.append(sAndSymbol).append(key).append("=").append(value);
		}
		onAnalyticsTrackEventPierced(arg0, arg1, sb.toString(), arg3);
	}
	
	/**
	 * <p>用于事件穿透时使用</p>
	 * 统计页面自定义事件
	 * @param arg0 页面事件pageName
	 * @param arg1 控件或事件spmid
	 * @param arg2 点击或事件自定义信息，可为null
	 * @param arg3 userData, int类型，无的话可传-1
	 */
	public static void onAnalyticsTrackEventPierced(String arg0, String arg1, String arg2, int arg3) {
		// Uses the same step and comma rule as onAnalyticsTrackEvent, but reports the click
		// against the page named by arg0.
		String splitTag = "";
		if (!TextUtils.isEmpty(arg2) && !arg2.startsWith(sAndSymbol)) {
			splitTag = sAndSymbol;//以免传过来格式是col1=xxx;col2=yyy.
		}
		StringBuilder sb = new StringBuilder();
		sb.append("step=").append(mStep).append(splitTag).append(arg2 == null ? "" : arg2);
		if (isTaobaoAnalytics) {
			TaobaoAnalyticsTrackerUtil.onUserClickOnPage(arg0, arg1, sb.toString());
		}
	}
	
	/**
	 * 登录成功时调用
	 * @param arg
	 */
	public static void onAnalyticsUserLogin(String arg) {
		if (isTaobaoAnalytics) {
			TaobaoAnalyticsTrackerUtil.onUserLogin(arg);
		}
	}
	
	public static void onAnalyticsUserRegister(String arg) {
		if (isTaobaoAnalytics) {
			TaobaoAnalyticsTrackerUtil.onUserRegister(arg);
		}
	}
	
	/**
	 * 设置自定义统计内容
	 * @param arg0 自定义事件ID
	 * @param param 自定义事件信息，key-value形式
	 */
	public static void onCommitAnalyticsTrackEvent(String arg0, Map<String, String> param) {
		// Events are dropped before init and after destroy.
		if (!isNeedInitialTracker) {
			if (isTaobaoAnalytics) {
				TaobaoAnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(arg0, param);
			}
		}
	}
	
	/**
	 * 用于封装实际调用第三方统计代码，统一保存统计类 
	 */
	public static class TaobaoAnalyticsTrackerUtil {
		
		/**
		 * Copied from isTest on each init; while it is true, the report methods and uninit return
		 * without calling TBS.
		 */
		private static boolean DEBUG_MODE = false;
		private static final boolean FORCEUPLOAD = false;
		/**
		 * Used as the event id for every exposure commit.
		 */
		private static final int CUSTOM_EVENTID = 19999;
		/**
		 * 初始化Tracker,需注意，参数必须是Application
		 * @param context
		 * @param isTest 是否是测试环境
		 * @param channelID 渠道ID
		 */
		public static void initTaobaoAnalyticsTracker(Context context,
				boolean isTest, String channelID) {
			// Delegates using the class's default key constants.
			initTaobaoAnalyticsTracker(context, isTest, channelID, _TAOBAO_APP_KEY_SC, "YOUR_APP_SECRET");
		}
		
		/**
		 * 初始化Tracker,需注意，参数必须是Application
		 * @param context
		 * @param isTest 是否是测试环境
		 * @param channelID 渠道ID
		 * @param appkey 应用key
		 * @param secret 应用key对应的密码
		 */
		public static void initTaobaoAnalyticsTracker(Context context,
				boolean isTest, String channelID, String appkey, String secret) {
			// Set before the test-mode return, so test mode suppresses all later reporting, not
			// just the setup below.
			DEBUG_MODE = isTest;
			
			if(isTest) {
				return;
			}
			// Any exception during setup is printed and swallowed; the outer once-only flag stays
			// cleared, so init is not retried until destroy.
			try {
				TBS.setEnvironment(context);
				// The channel is set only when it is non-empty.
				if (!TextUtils.isEmpty(channelID)) {
					TBS.setChannel(channelID);
				}
				TBS.setKey(appkey, secret);
				TBS.turnOnSecuritySDKSupport();//开启安全控件支持
				if (isTest) {
					TBS.turnDebug();
				} 
				//测试环境下关闭崩溃处理
				if (isTest) {
					TBS.CrashHandler.turnOff();
				}
				// Starts TBS after the environment, channel and key are configured.
				TBS.init();
				
				LogUtil.d("alibaba", "UT inited success, wdmUidid:" + UTDevice.getUtdid(context));
				// Crash reporting is set up only if every TBS step above succeeded.
				AliMotuUtil.initAnalytics(context, appkey, secret, channelID);
				
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		public static void uninitTaobaoAnalyticsTracker() {
			// Skipped in test mode, where TBS was never set up.
			if (!DEBUG_MODE) {
				try {
					TBS.uninit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * An empty id returns "" and leaves the route alone. The start id clears the route before
		 * it is appended. For example, route "B01&X" with id "Y" gives "track=B01&X&Y", and id
		 * "B01" gives "track=B01".
		 */
		private static String setPageRoute(String pageTrackId) {
			String pageRoute = "";
			if (TextUtils.isEmpty(pageTrackId)) {
				return pageRoute;
			}
			
			if (PageRouteUtil.getInstance().ifRouteStartPage(pageTrackId)) {
				PageRouteUtil.getInstance().initPageRoute();
			}
			
			PageRouteUtil.getInstance().addShortPageId(pageTrackId);
			pageRoute = mPageRouteId + PageRouteUtil.getInstance().getPageRoute();
			return pageRoute;
		}
		
		/**
		 * 当页面出现时会调用此方法
		 * @param pageAnalyticsTracker 页面埋点实体
		 * @param arg1 页面附加参数
		 * @param isCallByUserClick 是否忽略needTrack强制统计
		 */
		public static void onPageEnter(PageAnalyticsTracker pageAnalyticsTracker, String arg1, boolean isCallByUserClick) {
			
			if (!DEBUG_MODE) {
				try {
					if (pageAnalyticsTracker.needTrack() || isCallByUserClick) {
						// Each tracked enter appends its track id, so the route grows in the order
						// pages are entered.
						String pageRoute = AnalyticsTrackerUtil.TaobaoAnalyticsTrackerUtil.setPageRoute(pageAnalyticsTracker.getPageInfo().getPageTrackId());
						LogUtil.d("pageroute", pageRoute);
						StringBuilder pageSpmArg1 = new StringBuilder();
						// The parts are joined in order: arg1, then the route, then spm-cnt. With
						// arg1 "step=2", route "track=B01" and spm id "a.b", the result is
						// "step=2,track=B01,spm-cnt=a.b".
						pageSpmArg1.append(arg1);
						if (!TextUtils.isEmpty(pageRoute)) {//add page track
							if (!TextUtils.isEmpty(arg1)) {
								pageSpmArg1.append(sAndSymbol);
							}
							pageSpmArg1.append(pageRoute);
						}
						if (!TextUtils.isEmpty(pageAnalyticsTracker.getPageInfo().getSpmId())) {//add spm id
							if (!TextUtils.isEmpty(pageSpmArg1)) {
								pageSpmArg1.append(sAndSymbol);
							}
							pageSpmArg1.append(SPM_CNT);
							pageSpmArg1.append(pageAnalyticsTracker.getPageInfo().getSpmId());
						}
						// The page name is passed as both of the first two arguments.
						TBS.Adv.enterWithPageName(pageAnalyticsTracker.getPageInfo().getPageName(), pageAnalyticsTracker.getPageInfo().getPageName(), pageSpmArg1.toString());
							
						forceUpload();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * 当页面离开时会调用此方法
		 */
		public static void onPageLeave(PageAnalyticsTracker pageAnalyticsTracker, boolean isCallByUserLeave) {
			
			if (!DEBUG_MODE) {
				try {
					if (pageAnalyticsTracker.needTrack() || isCallByUserLeave) {
						// Leaves by page name, which should match the name used on enter.
						TBS.Adv.leave(pageAnalyticsTracker.getPageInfo().getPageName());
						forceUpload();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public static void onUserLogin(String arg) {
			
			if (!DEBUG_MODE) {
				try {
					TBS.updateUserAccount(arg);
					// Also sets the crash-report user nick to the same account string.
					AliMotuUtil.setMotuCrashUserNick(arg);
					forceUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public static void onUserRegister(String arg) {
			
			if (!DEBUG_MODE) {
				try {
					TBS.userRegister(arg);
					forceUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * 当用户有点击等操作时会调用此方法
		 * @param arg0 控件名或事件名
		 * @param args 控件或事件自定义信息，可为null
		 */
		public static void onUserClick(String arg0, String... args) {
			
			if (!DEBUG_MODE) {
				try {
					// Every click is reported with control type CT.Button.
					TBS.Adv.ctrlClicked(CT.Button, arg0, args);
					forceUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * 当用户有点击等操作时会调用此方法
		 * @param pageName	页面名
		 * @param arg0 控件名或事件名
		 * @param args 控件或事件自定义信息，可为null
		 */
		public static void onUserClickOnPage(String pageName, String arg0, String... args) {
			
			if (!DEBUG_MODE) {
				try {
					TBS.Adv.ctrlClickedOnPage(pageName, CT.Button, arg0, args);
					forceUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * 当用户选中列表项时会调用此方法
		 * @param arg0 控件名或事件名
		 * @param position 选中位置
		 * @param args 控件或事件自定义信息，可为null
		 */
		public static void onUserItemSelected(String arg0, int position, String... args) {
			
			if (!DEBUG_MODE) {
				try {
					// Item selection is reported with control type CT.List and the selected
					// position.
					TBS.Adv.itemSelected(CT.List, arg0, position, args);
					forceUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * tbs埋点统计搜索关键词接口
		 * 
		 * @param arg0 搜索关键字分组，key
		 * @param arg1 搜索关键字
		 */
		public static void onUsersearchKeyword(String arg0, String arg1) {
			
			if (!DEBUG_MODE) {
				try {
					TBS.Network.searchKeyword(arg0, arg1);
					forceUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public static void onCommitEvent(int arg0, String arg1, String arg2, String arg3) {
			
			if (!DEBUG_MODE) {
				try {
					
					TBS.Ext.commitEvent(arg0, arg1, arg2, arg3);
					forceUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * tbs埋点统计页面发生曝光事件时接口
		 * 
		 * @param expoName 曝光事件名
		 * @param parentSpmId spmId，没有的话，传-1或null
		 * @param param		spm-cnt的数字表达含义，可以为null
		 */
		public static void onCommitExpoEvent(String expoName, String parentSpmId, String param) {
			
			if (!DEBUG_MODE) {
				try {
					TBS.Ext.commitEvent(expoName, CUSTOM_EVENTID, parentSpmId, param);
					forceUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public static void onCommitAnalyticsTrackEvent(String arg0, Map<String, String> param) {
			
			if (!DEBUG_MODE) {
				try {
					// The map is copied into Properties and sent only when non-empty, so a null or
					// empty map sends nothing. Properties rejects null keys and values; that
					// exception is caught and printed below.
					Properties properties = new Properties();
					if (param != null) {
						properties.putAll(param);
					}
					if (properties.size() > 0)
						TBS.Ext.commitEvent(arg0, properties);
					
					forceUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Asks TBS to upload queued data now; AnalyticsTrackerUtil.forceUpload calls this.
		 */
		public static void commitUpload() {
			TBS.Adv.forceUpload();
		}
		
		private static void forceUpload() {
			if (DEBUG_MODE) {
			}
		}
	}
	
	/**
	 * Key prefixes that end in "=", for building the "key=value" strings the event methods take.
	 */
	public interface ParamsAnalyticsTracker {
		
		/** 供求ID */
		String _PARAM_COMMON_ID = "common_id=";
		/** 公司ID */
		String _PARAM_COMPANY_ID = "company_id=";
		
		/** 产品ID */
		String _PARAM_PRODUCT_ID = "product_id=";

		/** RFQ ID */
		String _PARAM_RFQ_ID = "rfq_id=";
		
		/** 报价ID */
		String _PARAM_QUOTATION_ID = "quotation_id=";
		
	}
	
	/**
	 * Values to pass as expoType to onAnalyticsTrackExpoEvent.
	 */
	public interface ExposeTypeContants {
		public static final String PRODUCT_EXPOSE = "Product_Expose";
		public static final String RECOMMEND_EXPOSE = "Recommend_Expose";
	}
	
	/**
	 * Implemented by tracked pages; page enter and leave read getPageInfo and needTrack to decide
	 * whether to report.
	 */
	public interface PageAnalyticsTracker {

		PageTrackInfo getPageInfo();
		void setPageInfo(PageTrackInfo pageInfo);
		boolean needTrack();
		void setNeedTrack(boolean want);

	}

}
