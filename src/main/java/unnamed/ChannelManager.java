/*
 * Sets up the IM channel for an Android app and keeps its process-wide state in static fields.
 * Every prepare entry point ends in prepareImpl. It records the app key and app id, loads the
 * pinyin table on a worker thread, prepares and initialises IMChannel, registers the connection
 * and network listeners, sets up analytics, and posts an automatic login to the main thread. The
 * service-connect listener sets serviceConnected and wakes threads blocked in createAccount or
 * createAccountWithSuffix on the INSTANCE monitor, so account creation must follow prepare. The
 * class also resolves resource ids and forwards session calls to an optional open-account adapter.
 */
package unnamed;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.IOpenAccountAdapter;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ICommuStateListener;
import com.alibaba.mobileim.channel.event.IServiceConnectListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.util.TBSWrapper;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.utility.CrashHandler;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.SysUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.internal.UTTeamWork;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the dump listener so that dump requests print the core branch and commit. The
 * constructor registers the single INSTANCE when the class loads.
 */
public class ChannelManager implements DumpCenter.IDumpListener{

	private static final String LOG_TAG = "YWChannel";
	/**
	 * Set by prepareImpl. configureCnTaobao reads it, and getCachedAccountId uses it to look up
	 * the account id.
	 */
	private static String appKey;
	/**
	 * Cache for getCachedAccountId. prepareImpl resets it to empty so that each prepare forces a
	 * fresh lookup.
	 */
	private static String cachedAccountId;
	private static ChannelManager INSTANCE = new ChannelManager();
	/**
	 * Volatile so that the unsynchronised check in the account-creation methods sees writes from
	 * the listener thread. Only serviceConnectListener writes it.
	 */
	private static volatile boolean serviceConnected;
	private static IOpenAccountAdapter openAccountAdapter;
	private static Resources resources;
	private static String resourcePackageName;
	private static ClassLoader classLoader;

	private static IWxCallback autoLoginCallback;
	private static int appId;
	private static NetWorkState netWorkState = new NetWorkState();
	private static boolean autoLoginEnabled = true;
	private static boolean utInitEnabled = true;

	/**
	 * Keyed by type concatenated with name, e.g. "drawable" and "icon" give "drawableicon". Used
	 * only on the reflection path for app id 2.
	 */
	private static HashMap<String, Integer> resourceIdCache = new HashMap<String, Integer>();

	public static void setUtInitEnabled(boolean flag) {
		utInitEnabled = flag;
	}

	public static void setAutoLoginCallback(IWxCallback callback) {
		autoLoginCallback = callback;
	}

	public static Resources getResources() {
		if (resources == null) {
			resources = SysUtil.sApp.getResources();
		}
		return resources;
	}

	public static String getPackageName() {
		if (!TextUtils.isEmpty(resourcePackageName)) {
			return resourcePackageName;
		}
		return SysUtil.sApp.getPackageName();
	}

	/**
	 * For app id 2, reads the static field name of the class package.R$type by reflection and
	 * caches it. E.g. type "string" and name "title" read package.R$string.title. On any exception
	 * it falls back to Resources.getIdentifier, unless IMChannel.DEBUG is set; then it prints the
	 * trace and returns 0. Other app ids go straight to getIdentifier, which returns 0 when
	 * nothing matches.
	 */
	public static int getResourceId(String type, String name) {
		int id = 0;

		if (IMChannel.getAppId() == 2) {
			try {
				Integer cache = resourceIdCache.get(type+name);
				if (cache != null) {
					id = cache;
				} else {
					StringBuffer r = new StringBuffer();
					r.append(getPackageName()).append(".R$")
							.append(type);

					Class<?> clazz = Class.forName(r.toString());
					Field field = clazz.getField(name);
					// The field is static, so the object passed to getInt is ignored.
					id = field.getInt(field);
					// keep the cache bounded
					if(resourceIdCache.size() > 1000){
						resourceIdCache.clear();
					}
					resourceIdCache.put(type+name,id);
				}
			} catch (Exception e) {

				if (IMChannel.DEBUG) {
					e.printStackTrace();
				} else {

					Resources res = getResources();
					if (res == null) {
						return 0;
					}

					id = res.getIdentifier(name, type, getPackageName());
				}
			}
		} else {

			Resources res = getResources();
			if (res == null) {
				return 0;
			}

			id = res.getIdentifier(name, type, getPackageName());
		}

		return id;
	}

	/**
	 * A non-empty package name here replaces the application's package in getPackageName. These
	 * resources replace the application's in getResources. Both feed getResourceId.
	 */
	public static void setResources(Resources res, String packageName) {
		resources = res;
		resourcePackageName = packageName;
	}

	public static void setClassLoader(ClassLoader loader) {
		classLoader = loader;
	}

	public static ClassLoader getClassLoader() {
		return classLoader;
	}

	static {
        Log.i("SdkInfo", "openIMCore gitcommit:f121866322d926381b70c72fca5ee9cb3c7b1a76");
        Log.i("SdkInfo", "openIMCore gitBranch:release-c-2.0.1");
	}

	/**
	 * Runs once, for INSTANCE, during class initialisation.
	 */
	ChannelManager() {
		DumpCenter.addListener(this);
	}

	public static void setAppId(int id) {
		appId = id;
	}

	public static int getAppId() {
		return appId;
	}

	/**
	 * Maps each known environment to its channel counterpart. Any other value, including null,
	 * becomes online.
	 */
	private static WXType.WXEnvType toWxEnvType(TcmsEnvType tcms) {
		return tcms == TcmsEnvType.DAILY ? WXType.WXEnvType.daily :
				tcms == TcmsEnvType.PRE ? WXType.WXEnvType.pre :
						tcms == TcmsEnvType.TEST ? WXType.WXEnvType.test :
								tcms == TcmsEnvType.SANDBOX ? WXType.WXEnvType.sandbox : WXType.WXEnvType.online;
	}

	/**
	 * Every prepare variant ends in prepareImpl with a null version suffix. This one and
	 * prepareWithOpenIM pass "OPENIM" as the IM type.
	 */
	public static void prepare(Application app, String appkey, int appId) {
		SysUtil.setApplication(app);
		prepareWithAppIdAndKey(app, appId, "OPENIM", appkey);
	}

	public static void prepareWithAppId(Application app, int appId, String
			imType, String appkey) {
		SysUtil.setApplication(app);
		WxLog.i("YWChannel", "prepare4");
		prepareWithAppIdAndKey(app, appId, imType, appkey);
	}

	public static void prepareWithOpenIM(Application app, String appkey) {
		SysUtil.setApplication(app);
		WxLog.i("YWChannel", "prepare2");
		prepareWithAppIdAndKey(app, WXConstant.APPID.APPID_OPENIM, "OPENIM", appkey);
	}

	public static void prepareWithAppIdAndKey(Application app, int appId, String imType, String appkey) {
		prepareImpl(app, appId, imType, appkey, null);
	}

	/**
	 * Order matters. The app key and debug flag are set before AccountInfoTools reads the key. The
	 * app id is resolved before IMChannel.prepare receives it. The listeners are registered before
	 * IMChannel.init. A non-null versionSufix also stores an app-key mapping.
	 */
	static void prepareImpl(Application app, int appId, String imType, String appkey, String versionSufix) {
		SysUtil.setApplication(app);

		SysUtil.setAppkey(appkey);

		ChannelManager.appKey = appkey;
		IMChannel.DEBUG = SysUtil.isDebug();

		AccountInfoTools.setTargetKey(appkey);
		if (versionSufix != null) {
			AccountInfoTools.saveAppMapping(appkey, appId, versionSufix);
		}
		configureCnTaobao(versionSufix);

		// The OPENIM id is replaced by the id AccountInfoTools holds. For any resolved id other
		// than 2 the constant is then overwritten, so later comparisons against APPID_OPENIM use
		// the resolved value.
		if (appId == WXConstant.APPID.APPID_OPENIM) {
			appId = AccountInfoTools.getAppId();
		}
		ChannelManager.appId = appId;
		if (appId != 2) {
			WXConstant.APPID.APPID_OPENIM = appId;
		}
		saveChannelSelect(appId);


		// Loading the pinyin table reads an asset, so it runs on the thread pool rather than
		// inside prepare.
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				INSTANCE.initPinyinTable();
			}
		});

		IMChannel.DEBUG =WXUtil.isDebug(SysUtil.sApp);
		WxLog.i("YWChannel", "prepareImpl appkey=" + appkey + " appid=" + appId + " versionSuffix=" + imType + " app="
				+ app);
		// Forces getCachedAccountId to look the account id up again for the new app key.
		cachedAccountId = "";
		IMChannel.prepare(app, toWxEnvType(EnvManager.getInstance().getCurrentEnvType(app)), appkey, appId, imType);
		IMChannel.addServiceConnectListener(INSTANCE.serviceConnectListener);
		IMChannel.addCommuStateListener(INSTANCE.commuStateListener);
		initUT(appkey, app, ChannelManager.appId);



		IMChannel.init();
		if (IMChannel.DEBUG) {
			CrashHandler catchHandler = CrashHandler.getInstance();
			catchHandler.init(app);
			catchHandler.setCrashCallBack(new CrashHandler.WXCrashCallBack() {

				@Override
				public void onCrash(Thread t, Throwable throwable) {
				}
			});
		}

		WXProvider.initAuthority(app);

		IMChannel.setCustomDataListener(customPushDataListener);

		// Restores the current user id from stored credentials. The user id is prefixed with the
		// value AccountInfoTools.getAppKey returns for the stored app key.
		String userId = LoginCredentials.getUserId();
		String loginAppKey = LoginCredentials.getAppKey();
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(loginAppKey)){
			ImApiFacade.setCurrentUserId(AccountInfoTools.getAppKey(loginAppKey)+userId);
		}


		// Posted rather than called, so auto login runs later in a main-thread message, after the
		// rest of this method has finished on that thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				doAutoLogin();
			}
		});



		//更新缓存地址
		String cacheDirectory = ImApiFacade.getGlobalConfig().getIMCacheDirectory();
		if (!TextUtils.isEmpty(cacheDirectory)){
			StorageConstant.setFilePath(cacheDirectory);
		}
	}

	private static void configureCnTaobao(String versionSufix) {
		// Sets the init flag only when the app key equals CNTAOBAO_SITE, ignoring case, and the
		// environment is TEST or PRE.
		if (SiteConstants.CNTAOBAO_SITE.equalsIgnoreCase(appKey) &&
			(EnvManager.getInstance().getCurrentEnvType() == TcmsEnvType.TEST ||
			EnvManager.getInstance().getCurrentEnvType() == TcmsEnvType.PRE)) {
				SysUtil.setCnTaobaoInit(true);
		}
	}

	public static void addDictionaryWords(List<String> words) {
		AccountInfoTools.setAppKeys(words);
	}

	public static void addDictionaryWordsSecondary(List<String> words) {
		AccountInfoTools.setAppKeys(words);
	}

	@Deprecated
	public static ChannelManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Three cases. For app ids other than 2 with UT init enabled, analytics is fully initialised,
	 * and any Throwable is logged instead of thrown. For app id 2, it is set up with real-time
	 * debug, but only in debug builds. Otherwise nothing happens.
	 */
	private static void initUT(String appkey, Application app, int appId) {
		WxLog.d("YWChannel", "otherInit appkey=" + appkey + " enableInitUT =" + utInitEnabled);
		if (appId != 2 && utInitEnabled) {
			try {
				UTAnalytics.getInstance().setContext(app);

				UTAnalytics.getInstance().setAppApplicationInstance(app);
				UTAnalytics.getInstance().setRequestAuthentication(new UTSecuritySDKRequestAuthentication(appkey));
				UTAnalytics.getInstance().turnOffCrashHandler();
				if (SysUtil.isDebug()){
					UTAnalytics.getInstance().turnOnDebug();
					WxLog.d("YWChannel@offCheck","turnedOn UT Debug  !" );
				} else {
					WxLog.d("YWChannel@offCheck","turnedOff UT Debug  !" );
				}

				UTAnalytics.getInstance().setAppApplicationInstance(app);
				UTWrapper.initOpenIM();

			} catch (Throwable e) {
				WxLog.w("YWChannel", "ut init fail e=" + e.getMessage());
			}
		} else if (appId == 2) {
			if (SysUtil.isDebug()) {
				UTAnalytics.getInstance().setContext(app);
				UTAnalytics.getInstance().setAppApplicationInstance(app);
				UTAnalytics.getInstance().setRequestAuthentication(new UTSecuritySDKRequestAuthentication(appkey));
				// Real-time debug takes an upload endpoint and a key; the key here is the app
				// version code.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("debug_api_url", "http://upload.example/online/UploadRecords.do");
				params.put("debug_key", String.valueOf(ApplicationBuildInfo.getVersionCode()));

				UTAnalytics.getInstance().turnOffCrashHandler();
				UTAnalytics.getInstance().turnOffAutoPageTrack();
				UTAnalytics.getInstance().turnOnDebug();
				UTTeamWork.getInstance().turnOnRealTimeDebug(params);
				WxLog.d("YWChannel@offCheck", "turnedOn UT Debug & RealTimeDebug  !");
			} else {
				WxLog.d("YWChannel@offCheck", "turnedOff UT Debug & RealTimeDebug  !");
			}
		}
	}

	/**
	 * Both callbacks report the change as an event and update serviceConnected. Only the connect
	 * path wakes waiters, and it holds the INSTANCE monitor as notifyAll requires.
	 */
	private IServiceConnectListener serviceConnectListener = new IServiceConnectListener() {

		@Override
		public void onServiceDisConnected(int error) {
			if (IMChannel.DEBUG) {
				WxLog.d("YWChannel", "onServiceDisConnected");
			}
			TBSWrapper.commitTBSEvent(65144,
					"YWChannel.IServiceConnectListener", "mServiceConnected = false");
			serviceConnected = false;
		}

		@Override
		public void onServiceConnected() {
			if (IMChannel.DEBUG) {
				WxLog.d("YWChannel", "onServiceConnected");
			}
			TBSWrapper.commitTBSEvent(65144,
					"YWChannel.IServiceConnectListener", "mServiceConnected = true");
			serviceConnected = true;
			synchronized (INSTANCE) {
				INSTANCE.notifyAll();
			}

		}
	};

	public void addCommuStateListener(ICommuStateListener listener) {
		IMChannel.addCommuStateListener(listener);
	}

	/**
	 * Returns null without waiting when no account id is found for the app key. Otherwise, if the
	 * service is not yet connected, it blocks on INSTANCE until onServiceConnected notifies. It
	 * then builds the channel account as account id followed by appkey, e.g. "abc" and "123" give
	 * "abc123". An interrupt does not end the wait; the thread's interrupt flag is set again
	 * afterwards.
	 */
	protected ImAccount createAccount(String appkey, YWLoginServiceImpl userOptions) {

		ImAccount account = null;
		AccountInfoTools.ensureTargetLoaded();
		String accountId = getCachedAccountId();
		if (TextUtils.isEmpty(accountId)) {
			WxLog.w(LOG_TAG, "旺信前缀服务器出错，暂时无法创建账号, 请确认appkey：" + appKey + " 是你正式申请的appkey");
			return account;
		}
		if (serviceConnected) {
			account = new ImAccount(IMChannel.createEgoAccount(accountId+appkey), accountId);
		} else {
			// try again
			synchronized (INSTANCE) {
				// Checked again under the lock, so a connect that lands between the first check
				// and the wait is not missed.
				if (serviceConnected) {
					account = new ImAccount(IMChannel.createEgoAccount(accountId+appkey), accountId);
				} else {
					boolean interrupted = false;
					// Looping guards against spurious wakeups and against waking while still
					// disconnected.
					while (!serviceConnected) {
						try {
							INSTANCE.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							interrupted = true;
						}
					}
					if (interrupted) {
						Thread.currentThread().interrupt();
					}
					account = new ImAccount(IMChannel.createEgoAccount(accountId+appkey), accountId);
				}
			}
		}
		account.setLoginAccountId(accountId);
		account.setImCore(userOptions);
		account.initComponents();
		return account;
	}

	/**
	 * Same wait as createAccount, with two differences: the account id is the app key itself and
	 * the channel account is appkey plus suffix. There is no empty-id check.
	 */
	protected ImAccount createAccountWithSuffix(String appkey, String suffix, YWLoginServiceImpl userOptions) {

		ImAccount account = null;
		AccountInfoTools.ensureTargetLoaded();
		String accountId = appkey;
		if (serviceConnected) {
			account = new ImAccount(IMChannel.createEgoAccount(accountId+suffix), accountId);
		} else {
			// try again
			synchronized (INSTANCE) {
				if (serviceConnected) {
					account = new ImAccount(IMChannel.createEgoAccount(accountId+suffix), accountId);
				} else {
					boolean interrupted = false;
					while (!serviceConnected) {
						try {
							INSTANCE.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							interrupted = true;
						}
					}
					if (interrupted) {
						Thread.currentThread().interrupt();
					}
					account = new ImAccount(IMChannel.createEgoAccount(accountId+suffix), accountId);
				}
			}
		}
		account.setLoginAccountId(accountId);
		account.setImCore(userOptions);
		account.initComponents();
		return account;
	}

	public NetWorkState getNetWorkState() {
		return netWorkState;
	}

	/**
	 * Copies signal-strength and connection-type changes into the shared netWorkState returned by
	 * getNetWorkState.
	 */
	private ICommuStateListener commuStateListener = new ICommuStateListener() {

		@Override
		public void onCommuStrengthChange(int status) {
			netWorkState.setStatus(status);

		}

		@Override
		public void onCommuTypeChange(WXType.WXCommuType type) {
			netWorkState.updateCommuType(type);
			WxLog.i(LOG_TAG, "commu state change" + type.getValue());
		}
	};

	public static Application getApplication() {
		return (Application) SysUtil.sApp;
	}

	/**
	 * Returns the cached id when it is non-empty. Otherwise it looks the id up from appKey and
	 * caches the result, so an empty result is looked up again on the next call.
	 */
	private String getCachedAccountId() {

		String accountId;
		if (!TextUtils.isEmpty(cachedAccountId)) {
			accountId = cachedAccountId;
		} else {
			String appToken = AccountInfoTools.getAppKey(appKey);
			cachedAccountId = appToken;
			if (!TextUtils.isEmpty(appToken)) {
				accountId = appToken;
			}else{
				accountId = cachedAccountId;
			}
		}

		return accountId;
	}

	/** How old (seconds) a contact's profile may get before it is fetched again. */
	private static long readyProfileReUpdateTimeGap = 600;

	public long getReadyProfileReUpdateTimeGap() {
		return readyProfileReUpdateTimeGap;
	}

	public static void setReadyProfileReUpdateTimeGap(long seconds) {
		readyProfileReUpdateTimeGap = seconds;
	}

	public static String getAppKey() {
		return appKey;
	}

	@Deprecated
	public static YWLoginServiceImpl createLoginOptions() {
		return new YWLoginServiceImpl();
	}

	@Deprecated
	public static YWLoginServiceImpl createCnTaobaoLoginOptions() {
		return new YWLoginServiceImpl(SiteConstants.CNTAOBAO_SITE);
	}

	protected static IOpenAccountAdapter getOpenAccountAdapter() {
		return openAccountAdapter;
	}

	public static void setOpenAccountAdapter(IOpenAccountAdapter adapter) {
		WxLog.d("YWChannel", "YWChannel setOpenAccountAdapter");
		openAccountAdapter = adapter;
	}

	protected static String getSessionId() {
		String result = "";
		if (openAccountAdapter == null) {
			WxLog.d("YWChannel", "YWChannel getSessionId mOpenAccountAdapter is null");
		} else {
			result = openAccountAdapter.getSessionId();
		}
		return result;
	}

	protected static String getOpenId() {
		String result = "";
		if (openAccountAdapter == null) {
			WxLog.d("YWChannel", "YWChannel getOpenId mOpenAccountAdapter is null");
		} else {
			result = openAccountAdapter.getOpenId();
		}
		return result;
	}

	protected static void refreshSessionId() {
		if (openAccountAdapter == null) {
			WxLog.d("YWChannel", "YWChannel refreshSId mOpenAccountAdapter is null");
		} else {
			openAccountAdapter.refresh();
		}
	}

	/**
	 * The asset holds comma-separated integers. Lines are joined without a separator, so "1,2"
	 * followed by "3,4" parses as 1, 23, 4. Blank and non-numeric entries are skipped, and each
	 * value is narrowed to a char. IO and null-pointer failures are swallowed and leave the table
	 * unset.
	 */
	private void initPinyinTable() {
		WxLog.d("YWChannel", "initPinyinTable");
		StringBuilder sb = new StringBuilder();
		InputStream is = null;
		BufferedReader br = null;
		try {
			is = SysUtil.sApp.getAssets().open("pinyin.dat");
			br = new BufferedReader(new InputStreamReader(is));
			String line = br.readLine();
			while (line != null) {
				sb.append(line);
				line = br.readLine();
			}
			line = sb.toString();
			if (!TextUtils.isEmpty(line)) {
				String[] entries = line.split(",");
				if (entries != null && entries.length > 0) {
					int count = entries.length;
					ArrayList<Integer> pinyins = new ArrayList<Integer>();
					for (int i = 0; i < count; i++) {
						if (!TextUtils.isEmpty(entries[i])) {
							String strPinyin = entries[i].trim();
							if (!TextUtils.isEmpty(strPinyin)) {
								try {
									pinyins.add(Integer.parseInt(strPinyin));
								} catch (NumberFormatException e) {
								}
							}

						}
					}
					int size = pinyins.size();
					char[] pinyinTable = new char[size];
					for (int i = 0; i < size; i++) {
						pinyinTable[i] = (char) pinyins.get(i).intValue();
					}
					PinyinHelper.setPinyinTable(pinyinTable);
				}
			}
		} catch (IOException e) {
		} catch (NullPointerException e){
		}finally {
			try {
				if (br != null) {
					br.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	@Deprecated
	public static void setLegacyFlag(boolean legacy){
	}

	/**
	 * 是否自动登录 默认true
	 */
	public static void setAutoLoginEnabled(boolean enable) {
		autoLoginEnabled = enable;
	}


	/**
	 * 调用网络接口登录
	 */
	private static void doAutoLoginImpl() {
		// Marks the connection as foreground before any check, so this happens even when login is
		// skipped.
		InetIO.getInstance().java_nSetForeground(1);
		if(LoginCredentials.getAppId() == 2){
			WxLog.d("YWChannel","doAutoLoginImpl return for appid="+LoginCredentials.getAppId()+" accountType="+LoginCredentials.getAccountType());
			return ;
		}

		// Login proceeds only when all three hold: this is the main process, the stored
		// credentials are not marked as logged out, and the process name is non-empty with no
		// colon, as secondary Android process names have.
		boolean isMainProcess = WXUtil.isMainProcess(IMChannel.getApplication());
		if (!isMainProcess) {
			WxLog.d("YWChannel","doAutoLoginImpl is not MainProcess" );
		}
		else if (LoginCredentials.hasLogout()) {
			WxLog.d("YWChannel","IMAutoLoginInfoStoreUtil true" );
		} else {

			WxLog.d("YWChannel","doAutoLoginImpl");
			String currentProcessName = WXUtil
					.getCurProcessName(getApplication());

			if (!TextUtils.isEmpty(currentProcessName) && (currentProcessName.indexOf(":") == -1)) {
				final String userid = LoginCredentials.getUserId();
				final String appkey = LoginCredentials.getAppKey();
				final String password = LoginCredentials.getToken();
				int pwdType = LoginCredentials.getPwdType();
				WxLog.d("YWChannel", "doAutoLoginImpl userid=" + userid + " appkey=" + appkey + ", pwdType = " + pwdType);
				// The user id, app key and token must all be non-empty; otherwise nothing happens
				// and no callback fires.
				if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(password)) {

					try {
						// A failure here is only logged, and login still continues.
						ImApiFacade.getIMKitInstance(userid,appkey);
					} catch (Exception e) {
						WxLog.d("YWChannel", "doAutoLoginImpl getIMKitInstance" );
						e.printStackTrace();
					}

					LoginServiceImpl Impl = ImApiFacade.createIMCore(userid,appkey);
					YWLoginParam loginParam = YWLoginParam.create(userid, password);
					loginParam.setSecure(true);
					// 15000 ms, i.e. 15 seconds.
					loginParam.setTimeout(15000L);
					// Stored havana_token, token and pwd types are all sent as token; any other
					// type keeps the default of YWLoginParam.
					if (pwdType == YWPwdType.havana_token.getValue() || pwdType ==  YWPwdType.token.getValue() || pwdType == YWPwdType.pwd.getValue()) {
						loginParam.setPwdType(YWPwdType.token);
					}

					// Each result goes to autoLoginCallback as it stands when the result arrives.
					// A callback set after login starts still receives it, and a null one is
					// skipped.
					Impl.login(loginParam, new IWxCallback() {
						@Override
						public void onSuccess(Object... result) {
							WxLog.d("YWChannel", "doAutoLoginImpl Success");
							if (autoLoginCallback != null) {
								autoLoginCallback.onSuccess(result);
							}

						}

						@Override
						public void onProgress(int progress) {
							if (autoLoginCallback != null) {
								autoLoginCallback.onProgress(progress);
							}
						}

						@Override
						public void onError(int code, String info) {
							WxLog.d("YWChannel", "doAutoLoginImpl failed code="+code + " info="+info);
							if (autoLoginCallback != null) {
								autoLoginCallback.onError(code, info);
							}

						}
					});

				}
			} else {
				WxLog.d("YWChannel", "doAutoLoginImpl not login currentProcessName= "+ currentProcessName);
			}
		}
	}

	/**
	 * Runs the login only when both this class's flag and the global config allow it.
	 */
	public static void doAutoLogin() {
		if(!autoLoginEnabled){
			WxLog.d("YWChannel", "doAutoLogin mEnableAutoLogin="+ autoLoginEnabled);
		}
		else if(!ImApiFacade.getGlobalConfig().enableAutoLogin()){
			WxLog.d("YWChannel", "doAutoLogin globalConfig = false");
		}
		else{
			doAutoLoginImpl();
		}
	}

	/**
	 * Push data starts login through doAutoLoginImpl directly, so it skips both enable checks in
	 * doAutoLogin.
	 */
	private static IMChannel.CustomPushDataListener customPushDataListener = new IMChannel.CustomPushDataListener() {
		@Override
		public void onCustomPushData(String data) {
			WxLog.w("YWChannel", "onCustomPushData data=" + data + " start AutoLogin");
			IMChannel.handleDebugData("activeim", "activeim");
			doAutoLoginImpl();
		}
	};


	protected static boolean isDebug(){
		return IMChannel.DEBUG;
	}

	/**
	 * Writes "1" for any channel but 2. commit writes synchronously on the calling thread.
	 */
	private static void saveChannelSelect(int channelId) {
		if (channelId != 2) {
			PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp).edit().putString("config_channel_select", "1").commit();
		}
	}

	@Override
	public void dump(FileDescriptor fd, PrintWriter writer, String[] arguments) {
		writer.println("openIMCore Info:");
		writer.println("  branch:release-c-2.0.1");
		writer.println("  commit:f121866322d926381b70c72fca5ee9cb3c7b1a76");

	}

}
