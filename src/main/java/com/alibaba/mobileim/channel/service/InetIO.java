/*
 * Bridges Java code and the native networking library for per-account login, logout, requests and
 * pushed data. Java-side wrappers encode the account id with fetchEcodeLongUserId, call a native
 * method and log any Throwable. Native callbacks decode the id, look up the account's
 * WXContextDefault and post a Message to one HandlerThread, whose InetIOHandler hands the event to
 * that context's channel listener. login and logout are queued on the same thread, so registering
 * the listener, starting a login, logging out and delivering results run one at a time and in
 * posting order. Shared state is the eagerly built singleton, the per-account LoginParam map and
 * the static link-state map, which takes precedence over native login state.
 */
package com.alibaba.mobileim.channel.service;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.jnilib.CallJNI;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.wxlib.util.SimpleKVStore;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VConnManager;
import unnamed.TcpChannelHelper;

/**
 * JNI调用类，产生一个单例
 * */
public final class InetIO implements DumpCenter.IDumpListener{

    static{
        // Static initializers run in textual order, so the native library is initialized here
        // before the singleton below is constructed.
        CallJNI.init();
        
      //打印当前so库的版本信息
        Log.i("SdkInfo", "ChannelSDK gitCommit:3357bc63bc82afb9e9a668b9da0a279ba03b0e0b");
        Log.i("SdkInfo", "ChannelSDK gitBranch:release-a-bugfix-1.9.7");
    }

    /**
     * Created during class initialization, so the first use of the class builds the handler thread
     * unless it runs in the TCMS service process.
     */
    private static InetIO mInetIO = new InetIO();

    /**
     * Codes 1 and 2 are requests queued from Java (login, logout); codes 3 to 7 carry results
     * posted by native callbacks. Each must match one branch in InetIOHandler.handleMessage.
     */
    private static final int WHAT_DO_LOGIN = 1;
    private static final int WHAT_DO_LOGOUT = 2;
    private static final int WHAT_RSP_LOGINED = 3;
    private static final int WHAT_RSP_LOGINFAIL = 4;
    private static final int WHAT_RSP_RELOGIN_SUCCESS = 5;
    private static final int WHAT_RSP_LOGINING = 6;
    private static final int WHAT_RSP_UPDATE_DATA = 7;

    private final static String TAG = "InetIO";
    /**
     * Bound to the InetIOThread looper; it stays null in the TCMS service process, so the
     * message-posting methods below are meant for other processes only.
     */
    private Handler mHandler;

    private Map<Integer, IWXSysListener> mSysListeners;
    /**
     * Random per constructed instance and never persisted here, so it differs after every process
     * restart; launchLogin uses it when the LoginParam carries no uuid.
     */
    private String gInstallUUID;

    /**
     * Keyed by the account as given to login(); handleDoLogining reads the TCP channel type from
     * it and dump lists every entry.
     */
    private Map<String, LoginParam> mLoginParams;

    private InetPush inetPush;
    /**
     * Only getStateName maps these values to names.
     */
    private final static int IDLE = 0;			  		    
    private final static int LOGINED = 1;
    private final static int LOGINING = 2;

    /** Login states of the accounts on the Java link (LinkTransport), which has no native state. */
    private static final Map<String, Integer> sLinkLoginStates = new ConcurrentHashMap<String, Integer>();

    /**
     * An entry makes java_ngetLoginState return this value without asking native code; this class
     * never removes entries, so a later put is the only way to change it.
     */
    static void setLinkLoginState(String account, int state) {
        sLinkLoginStates.put(account, state);
    }

    public static InetIO getInstance() {
        return mInetIO;
    }

    /**
     * In the TCMS service process construction stops here, leaving the handler, maps and install
     * UUID unset.
     */
    private InetIO() {
    	if(SysUtil.isTCMSServiceProcess(SysUtil.sApp)){
    		return;
    	}
        DumpCenter.addListener(this);
        inetPush = new InetPush();
        // The thread must be started before getLooper(), which blocks until the looper exists.
        HandlerThread localHandlerThread = new HandlerThread("InetIOThread");
        localHandlerThread.start();
        mHandler = new InetIOHandler(localHandlerThread.getLooper());

        mSysListeners = new ConcurrentHashMap<Integer, IWXSysListener>();
        Random random = new Random();
        gInstallUUID = new UUID(random.nextLong(), random.nextLong()).toString();
        mLoginParams = new ConcurrentHashMap<String, LoginParam>();
    };
    
    /**
     * Uses the same lookup as java_ngetLoginState, so a link state set through setLinkLoginState
     * wins over native state.
     */
    public int getLoginState(String account) {
        return this.java_ngetLoginState(account);
    }

    /**
     * Runs on InetIOThread; every queued login, logout and native result is handled here one
     * message at a time.
     */
    class InetIOHandler extends Handler {

        private InetIOHandler(Looper looper) {
            super(looper);
        }

        /**
         * Unpacks the Bundle keys written by the matching poster (login, logout, loginSuccess,
         * loginFail, updateData) and routes on msg.what.
         */
        @Override
        public synchronized void handleMessage(final Message msg) {
            Bundle bundle = msg.getData();
            WXContextDefault ctx = (WXContextDefault) msg.obj;
            // The state is read only for the log line; if reading obj or the account throws, the
            // state stays 0 and a line with a null account is logged instead.
            int mState = 0;

            try {
                String lAccount = ctx.getAccount();
                mState = InetIO.this.java_ngetLoginState(lAccount);
            } catch (Exception e) {
                WxLog.i(TAG, "lAccount:" + null + " ,mState:" + mState
                        + " ,msg.what=" + msg.what);
            }
            // obj holds whatever the context lookup returned when the message was posted, which
            // can be null, so this check guards every branch below.
            if (ctx == null) {
                WxLog.e(TAG, "handleMessage get a null ctx, msg.what=" + msg.what);
                return;
            }
            WxLog.i(TAG, "lAccount:" + ctx.getAccount() + " ,mState:" + mState
                    + " ,msg.what=" + msg.what);

            if (msg.what == WHAT_RSP_UPDATE_DATA) {
                String userId = bundle.getString("userId");
                String key = bundle.getString("key");
                String data = bundle.getString("value");
                handleUpdateData(ctx.getAccount(), userId, key, data);
            } else if (msg.what == WHAT_RSP_LOGINING) {
                handleDoLogining(ctx.getAccount());
            } else if (msg.what == WHAT_RSP_LOGINED) {
                // These keys must match what loginSuccess put in the Bundle.
                String[] param = bundle.getStringArray("param");
                String[] loginsrvs = bundle.getStringArray("loginsrvs");
                long servertime = bundle.getLong("srvtime");
                long successTime = bundle.getLong("successTime");
                handleLoginSuccess(param, loginsrvs, servertime, successTime);
            } else if (msg.what == WHAT_RSP_RELOGIN_SUCCESS) {
                handleReconnLoginSuccess(ctx.getAccount());
            } else if (msg.what == WHAT_RSP_LOGINFAIL) {
                int res = bundle.getInt("code");
                String errstr = bundle.getString("errstr");
                String pwtoken = bundle.getString("pwtoken");
                String newestVer = bundle.getString("newestVer");
                String newverUrl = bundle.getString("newverUrl");
                String authUrl = bundle.getString("authUrl");

                handleLoginFail(ctx.getAccount(), res, errstr, pwtoken,
                        newestVer, newverUrl, authUrl);
            } else if (msg.what == WHAT_DO_LOGOUT) {
                // logout packed the app id into arg1 and the user flag as 1 or 0 into arg2.
                int appId = msg.arg1;
                boolean isTriggerByUser = (msg.arg2 == 1);
                handleLogout(ctx, appId, isTriggerByUser);
            } else if (msg.what == WHAT_DO_LOGIN) {
            	// registerWxBinder throws when the LoginParam has no listener, which stops this
            	// message before the context is handed to InetPush or the login starts.
            	LoginParam param = bundle.getParcelable("param");
                registerWxBinder(ctx, param);
                InetPush.getInstance().setWXConetxt(ctx);
                launchLogin(ctx, param);
            }
        }
    }


    /**
     * With at least three args and args[1] equal to "uploadLog", only a log upload runs: for args
     * {"x","uploadLog","7"} the uploaded name is "uploadLog7". Any other input prints channel info
     * and the state of every stored login.
     */
    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        if (args.length >= 3 && "uploadLog".equals(args[1])) {
            writer.println("uploadLog, fileName is uploadLog_" + args[2]);
            WxLog.uploadIMLog("uploadLog" + args[2], new IWxCallback() {

                // 上传成功，回调函数
                @Override
                public void onSuccess(Object... arg0) {
                    WxLog.d(TAG, "uploadLog ok.");
                }

                // 上传失败的回调函数
                @Override
                public void onError(int arg0, String arg1) {
                    WxLog.d(TAG, "uploadLog failed.");
                }

                // 当前上传进度的回调函数
                @Override
                public void onProgress(int arg0) {
                }
            });
            return;
        }
        writer.println("Channel Info:");
        writer.println("  branch:release-a-bugfix-1.9.7");
        writer.println("  commit:3357bc63bc82afb9e9a668b9da0a279ba03b0e0b");
        writer.println("  inetmode:"+getInetModeConfig());
        writer.println("LoginParams:");
        for(Map.Entry<String,LoginParam> cur : mLoginParams.entrySet()){
            // The state printed is the raw integer from getLoginState, which can be a link state.
            writer.println("  " + cur.getKey() + " login status:" + getLoginState(cur.getKey()));
            writer.println("    " + cur.getValue().toString());
        }
    }
    
    /**
     * Any value other than 0, 1 or 2 yields "UNKNOWN STATE".
     */
    private String getStateName(int state) {
        String name = null;
        switch (state) {
        case IDLE:
            name = "IDLE";
            break;
        case LOGINED:
            name = "LOGINED";
            break;
        case LOGINING:
            name = "LOGINING";
            break;
        default:
            name = "UNKNOWN STATE";
        }
        return name;
    }
    
    /**
     * The Throwable is caught so that a failing callback never propagates into the native caller.
     * Being synchronized on the singleton, it cannot overlap asyncCall, doAction or the other
     * synchronized handlers.
     */
    private synchronized void responseSuccessWrapper(String currentAccount, int cmdId,byte[] pkg,byte[] userContext,IIChannelCallback callback){
        try{
            WxLog.i(TAG, "ResponseSuccess, cmdid:"+cmdId);
            callback.ResponseSuccess(cmdId, userContext);
        }catch(Throwable th){
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题:"+ SysUtil.getErrorInfoFromException(th));
        }
    }
    /**
     * Same guard as responseSuccessWrapper, for the failure path.
     */
    private synchronized void responseFailWrapper(String lAccount, int cmdId, int errCode, byte[] userContext, IIChannelCallback callback){
        try{
            WxLog.i(TAG, "responseFailWrapper, errcode:"+errCode);
            callback.ResponseFail(cmdId, errCode, userContext);
        }catch(Throwable th){
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题"+ SysUtil.getErrorInfoFromException(th));
        }
    }

    /**
     * JNI调用，所以此方法不可以更改！！！
     */
    private void java_nasyncCall(String currentAccount, int cmdId, byte[] pkg,
            int pkgType, IIChannelCallback callback, int appId,int bizId) {

        // Java-side account ids are encoded before every native call and decoded when native code
        // calls back; this follows that rule before delegating to nasyncCall.
        try {
            String lAccount = Base64Util.fetchEcodeLongUserId(currentAccount);
            this.nasyncCall(lAccount, cmdId, pkg, pkgType, callback, appId, bizId);
        } catch (Throwable e) {
            WxLog.e(TAG, "nasyncCall err=" + e.getMessage());
        }

    }
    

    /**
     * notifyAppId is passed on as the native appId.
     */
    public synchronized void asyncCall(String currentAccount, int cmdId,
            byte[] pkg, int pkgType, int notifyAppId, int bizId,
            int packageFetchMode, IIChannelCallback callback) {
    	
    	WxLog.d(TAG, "asyncCall，  cmdid："+cmdId+" appId:"+notifyAppId+" bizId:"+bizId);
    	
        this.java_nasyncCall(currentAccount, cmdId, pkg, pkgType, callback, notifyAppId, bizId);
    }

    
    private synchronized void doAction(String currentAccount,String accountId, int cmdId,
            byte[] actionParam, int bizId, int NotifyAppId, long actionPvId) {
        try {
        	WxLog.d(TAG, "doAction，  cmdid："+cmdId+" NotifyAppId:"+NotifyAppId+" bizId:"+bizId+" uuid:"+actionPvId);
            // A zero id is replaced by the current wall-clock milliseconds, so every action passed
            // on has a non-zero id.
            if (actionPvId == 0) {
                actionPvId = System.currentTimeMillis();
            }

            // The account arrives from native code encoded, so it is decoded before the context
            // lookup.
            String lAccount = Base64Util.fetchDecodeLongUserId(currentAccount);
            WXContextDefault ctx = (WXContextDefault) WXContextManager
                    .getInstance().getWXContext(lAccount);
            if (ctx == null) {
                WxLog.e(TAG, "doAction get null ctx.");
                return;
            }

            // A cmdId equal to this platform resource constant is routed to forceDisconnect with
            // the raw parameter; every other cmdId goes to InetPush.doAction.
            if (cmdId == android.R.id.hint) {
                InetPush.getInstance().forceDisconnect(ctx, actionParam);
            } else {
                InetPush.getInstance().doAction(ctx, bizId, cmdId,
                        actionParam, actionPvId, true);
            }
        } catch (Throwable e) {
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题:"+ SysUtil.getErrorInfoFromException(e));
        }
    }
    
	

	/**
	 * JNI调用，所以此方法不可以更改！！！
	 */
	private void loginSuccess(String[] params, String[] loginsrvs,
			long servertime, long successTime) {
		// Runs on the native caller's thread; the listener is called later on InetIOThread.
		// params[0] is the encoded account, which is decoded to find the context the handler will
		// use.
		try {
			Message message = mHandler.obtainMessage();
			message.what = WHAT_RSP_LOGINED;
			Bundle data = new Bundle();
			data.putStringArray("param", params);
			data.putStringArray("loginsrvs", loginsrvs);
			data.putLong("srvtime", servertime);
			data.putLong("successTime", successTime);
			message.setData(data);
			String currentAccount = Base64Util
					.fetchDecodeLongUserId(params[0]);
			Object ctx = WXContextManager.getInstance().getWXContext(
					currentAccount);
			message.obj = ctx;
			mHandler.sendMessage(message);
		} catch (Throwable e) {
			WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题:"
					+ SysUtil.getErrorInfoFromException(e));
		}
	}

    /**
     * JNI调用，所以此方法不可以更改！！！
     */
    private void updateData(String currentAccount, String data, String key,
            String actionParam) {
        // The second argument is forwarded under the key "userId". Only renewal_session,
        // ChannelUsed and track go through the handler thread; connstatus and key_setPrivate are
        // handled on the calling thread, and any other key is ignored.
        WxLog.v(TAG,"updateData, lAccout:" + currentAccount + " userId:" + data + " key:" + key + " value:" + actionParam);
        
        if ("renewal_session".equals(key)
                || "ChannelUsed".equals(key)
                || "track".equals(key)) {
            try {
                Message message = mHandler.obtainMessage();
                message.what = WHAT_RSP_UPDATE_DATA;
                Bundle bundle = new Bundle();
                bundle.putString("userId", data);
                bundle.putString("key", key);
                bundle.putString("value", actionParam);
                message.setData(bundle);
                message.obj = WXContextManager.getInstance()
                        .getWXContext(currentAccount);
                mHandler.sendMessage(message);
            } catch (Exception e) {
                WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题:"
						+ SysUtil.getErrorInfoFromException(e));
            }
        } else if ("connstatus".equals(key)){
        	IMChannel.handleDebugData(key, actionParam);
        } else if("key_setPrivate".equals(key)) {
        	IMChannel.setChannelPublic(false);
        	
        	// Switching to a private channel pushes the cached private channel number to native
        	// code; an empty cache is only logged.
        	String channelNo = VConnManager.getInstance().getPrivateChannelNoCached();
        	if(!TextUtils.isEmpty(channelNo)) {
        		java_nsetChannelNo(channelNo);
        	} else {
        		WxLog.e(TAG,"get null channelNo responding to key_setPrivate.");
        	}
        }

    }

	/**
	 * Expects at least eight params: [0] encoded account, [1] encoded login id, [2] login token,
	 * [6] encoded user id; [3], [4], [5] and [7] go to the listener unchanged.
	 */
	private synchronized void handleLoginSuccess(String[] params, String[] loginsrvs,
			long servertime, long successTime) {
		WxLog.i(TAG, "loginSuccess");
		String lAccount = Base64Util.fetchDecodeLongUserId(params[0]);
		String loginId = Base64Util.fetchDecodeLongUserId(params[1]);
		String decodedUserId = Base64Util.fetchDecodeLongUserId(params[6]);
		WXContextDefault ctx = WXContextManager.getInstance().getWXContext(lAccount);
		ctx.setId(Base64Util.fetchDecodeLongUserId(params[1]));
		ctx.setLoginToken(params[2]);
		ctx.setServerTime(servertime);
		// The server time and the local elapsed time are stored together, so both refer to the
		// same moment.
		ctx.setClientLocalTime(SystemClock.elapsedRealtime());
		// In debug builds a listener exception propagates; otherwise it is logged and swallowed.
		if (IMChannel.DEBUG) {
			ctx.mChannelListener.loginSuccess(lAccount, loginId, loginsrvs, params[3],
					params[4], params[5], decodedUserId, params[7], successTime);
		} else {
			try {
				ctx.mChannelListener.loginSuccess(lAccount, loginId, loginsrvs, params[3],
						params[4], params[5], decodedUserId, params[7], successTime);
			} catch (Exception e) {
				WxLog.e(TAG, "", e);
			}
		}
	}

	private synchronized void handleUpdateData(final String lAccount,
			final String userId, String key, String data) {
		WxLog.i(TAG, "handleUpdateData");
		WXContextDefault ctx = WXContextManager.getInstance().getWXContext(
				lAccount);
		if (ctx == null) {
			WxLog.e(TAG, "doAction get null ctx.");
			return;
		}

		// A ChannelUsed value is parsed but not forwarded; every other key reaching this method is
		// passed to the listener.
		if ("ChannelUsed".equals(key)) {
			try {
				int used = Integer.parseInt(data);
			} catch (Exception e) {
			}
		} else {
			IChannelListener listener = ctx.mChannelListener;
			if (listener != null) {
				try {
					listener.onUpdateData(lAccount, userId, key, data);
				} catch (Exception e) {
					WxLog.e(TAG, "", e);
				}
			} else {
				WxLog.e(TAG, "ctx have no channel listener.");
			}
		}
	}

    /**
     * Also called from ssoLogin with code -3 when the SSO parameter is not valid JSON; the account
     * argument is encoded and is decoded for the lookup.
     */
    private void loginFail(final String currentAccount, int res, String errstr,
            String pwtoken, String newestVer, String newverUrl,
            String authUrl) {
        try {
            Message message = mHandler.obtainMessage(InetIO.WHAT_RSP_LOGINFAIL);
            Bundle data = new Bundle();
            data.putInt("code", res);
            data.putString("errstr", errstr);
            data.putString("pwtoken", pwtoken);
            data.putString("newestVer", newestVer);
            data.putString("newverUrl", newverUrl);
            data.putString("authUrl", authUrl);
            message.setData(data);
            message.obj = WXContextManager.getInstance()
                    .getWXContext(Base64Util.fetchDecodeLongUserId(currentAccount));
            mHandler.sendMessage(message);
        } catch (Throwable e) {
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题:"+ SysUtil.getErrorInfoFromException(e));
        }
    }
    
	private void handleLoginFail(final String lAccount, int res,
			String errstr, String pwtoken, String newestVer, String newverUrl,
			String authUrl) {
		WxLog.i(TAG, "loginFail");

        WXContextDefault ctx = WXContextManager.getInstance().getWXContext(lAccount);
        if (ctx == null) {
            WxLog.e(TAG, "handleLoginFail get a null ctx.");
            return;
        }

        // The auth URL is stored even when it is null, replacing any earlier one.
        ctx.setAuthUrl(authUrl);

		// For these result codes the stored login token is cleared; any other code keeps it.
		if (res == 1
				|| res == 2
				|| res == 35
				|| res == 37
				|| res == 3
				|| res == 254
				|| res == 38
                || res == 32) {
			ctx.setLoginToken(null);
		}
		IChannelListener listener = ctx.mChannelListener;
		if (listener == null) {
		    WxLog.e(TAG, "get a null channel listener", new RuntimeException());
		}

		try {
			listener.loginFail(lAccount, res, errstr, newestVer, newverUrl);
		} catch (Exception e) {
			WxLog.e(TAG, "", e);
		}
	}

	/**
	 * Only the account is passed on to the handler; the host name and IP are not.
	 */
	private void reconnLoginSuccess(final String currentAccount,
			String hostName, long hostIP) {
		try {
			Message message = mHandler.obtainMessage(InetIO.WHAT_RSP_RELOGIN_SUCCESS);
			message.obj = WXContextManager.getInstance()
					.getWXContext(Base64Util.fetchDecodeLongUserId(currentAccount));
			mHandler.sendMessage(message);
		} catch (Throwable e) {
			WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题:"
					+ SysUtil.getErrorInfoFromException(e));
		}
	}

	private void handleReconnLoginSuccess(final String currentAccount) {
		WxLog.i(TAG, "reconnLoginSuccess");
		WXContextDefault ctx = WXContextManager.getInstance().getWXContext(currentAccount);
        if (ctx == null) {
            WxLog.e(TAG, "handleReconnLoginSUccess get a null ctx.");
            return;
        }
        

		if (ctx.mChannelListener == null) {
			WxLog.e(TAG, "null channelListener", new RuntimeException());
			return;
		}

		try {
			ctx.mChannelListener.reconnLoginSuccess();
		} catch (Exception e) {
			WxLog.e(TAG, "", e);
		}
	}

    private void doLogining(final String currentAccount) {
        try {
            Message message = mHandler.obtainMessage(InetIO.WHAT_RSP_LOGINING);
            message.obj = WXContextManager.getInstance()
                    .getWXContext(Base64Util.fetchDecodeLongUserId(currentAccount));
            mHandler.sendMessage(message);
        } catch (Throwable e) {
            WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题:"
                    + SysUtil.getErrorInfoFromException(e));
        }
    }


	/**
	 * When the stored login used TCP channel type 1, the helper is set up before the listener
	 * hears that login is in progress; login() stores the LoginParam before queuing, so the entry
	 * exists for logins started through it.
	 */
	private void handleDoLogining(final String lAccount) {
		WxLog.i(TAG, "doLogining");
		if (mLoginParams.get(lAccount).getTCPChannelType() == 1) {
			TcpChannelHelper.setup(IMChannel.getApplication(), "");
		}
        WXContextDefault ctx = WXContextManager.getInstance().getWXContext(lAccount);
        if (ctx == null) {
            WxLog.e(TAG, "handleDoLogining get a null ctx.");
            return;
        }
        
		if (ctx.mChannelListener == null) {
			WxLog.e(TAG, "null channelListener", new RuntimeException());
			return;
		}

		try {
			ctx.mChannelListener.doLogining();
		} catch (Exception e) {
			WxLog.e(TAG, "",e);
		}
	}

    private static void commitTBSEvent(int pagei, String arg, String arg1) {
    }

    /**
     * JNI调用，所以此方法不可以更改！！！
     */
    private static String getWxLogDir() {
    	// Returns a non-empty path only for app id 2 outside debug builds; all other cases, and
    	// any Throwable, return "". With external storage mounted, each call creates a new
    	// directory named by a fresh random UUID under a fixed breakpad folder; otherwise the
    	// app's private files directory is used.
    	String dirStr = "";
	    	try{
	    	if (IMChannel.getAppId() == 2
	                && !IMChannel.DEBUG) {
	            File dir = null;
	            String state = Environment.getExternalStorageState();
	            if (state != null && state.equals("mounted")) {
	                String dirSt = Environment.getExternalStorageDirectory()
	                        .getAbsolutePath()
	                        + "/wangxin/breakpad/"
	                        + UUID.randomUUID().toString();
	                dir = new File(dirSt);
	                if (!dir.exists())
	                    dir.mkdirs();
	            } else {
	                dir = IMChannel.getApplication().getFilesDir();
	            }
	            String temp = dir.getAbsolutePath();
	            // Fallback if the chosen directory gives an empty path: a new UUID directory on
	            // external storage.
	            if (TextUtils.isEmpty(temp)) {
	                temp = Environment.getExternalStorageDirectory()
	                        .getPath()
	                        + "/wangxin/breakpad/"
	                        + UUID.randomUUID().toString();
	                File f = new File(temp);
	                if (!f.exists())
	                    f.mkdirs();
	            }
	            dirStr = temp;
	        } 
    	}catch(Throwable th){
    		WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题:"+ SysUtil.getErrorInfoFromException(th));
    	}
        return dirStr;
    }
    
    
    /**
     * Native entry points; account arguments must already be encoded with fetchEcodeLongUserId,
     * which the java_ wrappers below do.
     */
    public static native void nsetDebugFlag(boolean flag);

    private native void nInitAccount(String currentAccount, int anInt,
            String allotUrl, String wxVersion, byte optBindMobile,byte allotType);
    
    native int ngetLoginState(String currentAccount);

    private native void nlogout(String currentAccount);

    private native void nlogin(String currentAccount, String lAccount,
            String presetPwd, int encodePwdRef, String secret, String token_secret, String lastip, String authcode, String authUrl,
            String uuid, String additionalInfo, int appId, int accountType, int tcpChannelType, String clientId, String canShareChannel, Object attrs);
    
    private native void nasyncCall(String currentAccount, int cmdId, byte[] sth,
            int int0, IIChannelCallback callback, int appId, int bizId);

    private native void nSetForeground(int foreground);
    public static native void nsetOSInfo(String os ,String dev);
    private native void nsetChannelNo(String channelNo);
    private native int nGetInetMode();
    
    /**
     * Shields callers from native link errors by logging them.
     */
    public static void java_nsetDebugFlag(boolean flag) {
        try {
            nsetDebugFlag(flag);
        } catch (Throwable e) {
            WxLog.e(TAG, "nsetOSInfo", e);
        }
    }

    /**
     * JNI调用，所以此方法不可以更改！！！
     */
    public int java_ngetLoginState(String currentAccount) {
        // A link state recorded for the raw account comes first; otherwise the native state is
        // queried with the encoded id, and a failure yields 0.
        int state = 0;
        Integer linkState = sLinkLoginStates.get(currentAccount);
        if (linkState != null) {
            return linkState;
        }

        try {
            String lAccount = Base64Util.fetchEcodeLongUserId(currentAccount);
            state = this.ngetLoginState(lAccount);
        } catch (Throwable e) {
            WxLog.e(TAG, "ngetLoginState", e);
        }

        return state;
    }
    
    public static void java_nsetOSInfo(String osType,
            String wxVersion) {

        try {
            nsetOSInfo(osType, wxVersion);
        } catch (Throwable e) {
            WxLog.e(TAG, "nsetOSInfo", e);
        }
    }

    /**
     * The plain account is encoded before it reaches native code; failures are only logged.
     */
    public void java_nInitAccount(String lAccount,
            int allotCode, String allotIp, String wxVersion, byte OptBindMobile,byte allotType) {

        try {
            String currentAccount = Base64Util
                    .fetchEcodeLongUserId(lAccount);
            this.nInitAccount(currentAccount, allotCode, allotIp,
                    wxVersion, OptBindMobile,allotType);
        } catch (Throwable e) {
            WxLog.e(TAG, "nasyncCall", e);
        }
    }
    
	public void java_nSetForeground(int enter_foreground) {
		try {
			nSetForeground(enter_foreground);
		} catch (Throwable e) {
			WxLog.e(TAG, "java_nSetForeground", e);
		}
	}

    /**
     * -1 means not read yet; the first java_nGetInetMode call loads it once from default
     * preferences, whose default is derived from the TTID.
     */
    public int turnOffTcmsSo = -1;
    public int java_nGetInetMode() {
        if (turnOffTcmsSo < 0) {
            // so库可否默认关闭tcms
            boolean turnOff = !TextUtils.isEmpty(SysUtil.sTTID) && !"10002633".equals(SysUtil.sTTID) && !"123456".equals(SysUtil.sTTID);
            turnOffTcmsSo = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp)
                    .getInt("config_inetmode_turnofftcms", turnOff ? 1 : 0);
        }

		// 7 is returned if the native call throws. When bit 0 is set and the flag is 1, the mask
		// clears bit 0 and every bit above 15, so a native 7 becomes 6.
		int result = 7;
		try {
			result = nGetInetMode();
            if ((result & 1) == 1 && 1 == turnOffTcmsSo) {
				result = result & 0xfffe;
			}
		} catch (Throwable e) {
			WxLog.e(TAG, "java_nGetInetMode", e);
			if (IMChannel.DEBUG) {
				// Debug builds fail fast so a missing or mismatched native library is found at
				// once.
				throw new RuntimeException("请确认动态库版本是否正确(libs各个目录下查看) 或 Application.onCreate是否正确调用isTCMSServiceProcess方法(参考Demo中 DemoApplication.onCreate()实现");

			}
		}
		return result;
	}
	
	/**
	 * Only when bit 0 survives java_nGetInetMode is the mode replaced: by 2 if the TTID check says
	 * to turn off, else by the config_channel_select preference (default "1"). A native 6 is
	 * returned as 6; a 7 with an empty TTID and no preference becomes 1. A non-numeric preference
	 * makes parseInt throw.
	 */
	public int getInetModeConfig() {
	    int inetMode = java_nGetInetMode();
        if((inetMode&1)!=0){
            boolean turnOff = !TextUtils.isEmpty(SysUtil.sTTID) && !"10002633".equals(SysUtil.sTTID) && !"123456".equals(SysUtil.sTTID);
            if (turnOff) {
                inetMode = 2;
            } else {
                String configSel = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp).getString("config_channel_select", "1");
                inetMode = Integer.parseInt(configSel);
            }
        }
        return inetMode;
	}

    public void java_nsetChannelNo(String channelNo) {
        try {
            this.nsetChannelNo(channelNo);
        } catch (Throwable e) {
            WxLog.e(TAG, "java_nsetChannelNo:"+channelNo, e);
        }
    }

    
    /**
     * Callable from any thread; the param is stored before the message is queued so
     * handleDoLogining can read it.
     */
    void login(WXContextDefault ctx, LoginParam loginParam) {
    	Message message = mHandler
				.obtainMessage(InetIO.WHAT_DO_LOGIN);
		message.obj = ctx;
		Bundle data = new Bundle();
    	data.putParcelable("param", loginParam);
		mLoginParams.put(ctx.getAccount(), loginParam);
		message.setData(data);
		mHandler.sendMessage(message);
	   }

	/**
	 * Runs on InetIOThread after registerWxBinder. It sets OS info and initializes the native
	 * account (allot code 0) before the login call; an SSO-token login leaves through ssoLogin
	 * instead.
	 */
	private void launchLogin(WXContextDefault ctx, LoginParam loginParam) {
		ctx.mAppId = loginParam.getAppId();
		String authcode = null;
		String authUrl = null;

		WXType.WXPwdType type = loginParam.getPwdType();
		// The auth code and URL are sent only for password and auth logins; all other types send
		// null.
		if (type == WXType.WXPwdType.password || type == WXType.WXPwdType.auth) {
			authcode = loginParam.getAuthCode();
			authUrl = loginParam.getAuthUrl();
		}

		String lastIp = loginParam.getLastIp();
		// An empty last IP becomes null, and an empty uuid becomes the install UUID.
		if (TextUtils.isEmpty(lastIp)) {
			lastIp = null;
		}
		String uuid = loginParam.getUuid();
		if (TextUtils.isEmpty(uuid)) {
			uuid = gInstallUUID;
		}

		String osType = loginParam.getOsType();
		String osVer = loginParam.getOsVer();
		java_nsetOSInfo(osType, osVer);
		String allotUrl = loginParam.getAllotUrl();
		java_nInitAccount(ctx.getAccount(), 0, allotUrl,
				loginParam.getWxVersion(), loginParam.getDevType(),loginParam.getAllotType());

		String additionalInfo = "";
		if (!TextUtils.isEmpty(loginParam.getExtraData())) {
			additionalInfo = loginParam.getExtraData();
		}

		String loginAccount;
		String pwd;
		// Password, auth and openimid log in with the account name and password; token types use
		// the context id and token; trust_token falls back to the account when the id is empty and
		// sends the SSO param as extra data.
		if (type == WXType.WXPwdType.password || type == WXType.WXPwdType.auth
				|| type == WXType.WXPwdType.openimid) {
			loginAccount = ctx.getAccount();
			pwd = loginParam.getPassword();
		} else if (type == WXType.WXPwdType.ssoToken) {
			ssoLogin(ctx, loginParam.getSsoParam(), ctx.mAppId, lastIp,
					authcode, authUrl, uuid, loginParam.getAccountType(),
					loginParam.getTCPChannelType(),loginParam.mClientId);
			return;
		} else if (type == WXType.WXPwdType.token || type == WXType.WXPwdType.openimToken) {
			loginAccount = ctx.getId();
			pwd = loginParam.getToken();
		} else if (type == WXType.WXPwdType.trust_token) {
			loginAccount = ctx.getId();
			if (TextUtils.isEmpty(loginAccount)) {
				loginAccount = ctx.getAccount();
			}
			pwd = loginParam.getToken();
			additionalInfo = loginParam.getSsoParam();			
		} else {
			loginAccount = ctx.getAccount();
			pwd = loginParam.getPassword();
			additionalInfo = loginParam.getSsoParam();
		}
		String secrete = loginParam.getSessionId();
		String token_secret = loginParam.getSecret();
		// If either the session id or the secret is empty, both are sent as "".
		if (TextUtils.isEmpty(secrete) || TextUtils.isEmpty(token_secret)) {
			secrete = "";
			token_secret = "";
		}
		java_nlogin(ctx.getAccount(), loginAccount, pwd, type.getValue(),
				secrete, token_secret, lastIp, authcode, authUrl, uuid,
				additionalInfo, ctx.mAppId, loginParam.getAccountType(),
				loginParam.getTCPChannelType(),loginParam.mClientId, loginParam.getAttrs());
	}

	/**
	 * Must run before launchLogin: it installs the listener that every later result for this
	 * context is sent to, and throws WXRuntimeException when there is none.
	 */
	private void registerWxBinder(WXContextDefault ctx, LoginParam param) {
		ctx.mAppId = param.getAppId();
		ctx.mChannelListener = param.getListener();
		if (ctx.mChannelListener == null) {
			throw new WXRuntimeException("调用login时未设置ChannelListener(=null).");
		}
	}

	private void ssoLogin(WXContextDefault wxContext, String param, int appId,
			String lastIP, String authcode, String authUrl, String uuid,
			int accounttype, int tcpChannelType,String loginId) {
		String lAccount = wxContext.getId();

		String ssoParam = "";

		// The SSO parameter is kept only if it parses as a JSON object; null, empty or malformed
		// text leaves it "".
		if (!TextUtils.isEmpty(param)) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(param);
			} catch (JSONException e) {
				WxLog.w(TAG, e);
			}
			if (jsonObj != null) {
				ssoParam = param;
			}
		}

		if (IMChannel.DEBUG) { 
		    WxLog.d(TAG, "sso param : " + ssoParam);
		}

		if (!TextUtils.isEmpty(ssoParam)) {
			String channelshare = "";

			if (tcpChannelType == 1) {
				channelshare = VConnManager.getInstance().getPrivateChannelNoCached();
			}

			// Calls nlogin directly with an empty password, empty secrets and null attrs, logging
			// in by the context id.
			nlogin(Base64Util.fetchEcodeLongUserId(wxContext.getAccount()),
					lAccount, "", WXType.WXPwdType.ssoToken.getValue(), "", "",
					lastIP, authcode, authUrl, uuid, ssoParam, appId,
					accounttype, tcpChannelType,loginId, channelshare, null);
		} else {
			// login fail
			loginFail(Base64Util.fetchEcodeLongUserId(wxContext.getAccount()), -3, null, null, null, null, null);
		}
	}

    /**
     * obj carries the account; handleLogout casts it to WXContextDefault.
     */
    void logout(IEgoAccount account, int appId, boolean isTriggedByUser) {
        Message message = mHandler.obtainMessage(InetIO.WHAT_DO_LOGOUT);
        Bundle data = new Bundle();

        message.obj = account;
        message.arg1 = appId;
        message.arg2 = isTriggedByUser ? 1 : 0;
        mHandler.sendMessage(message);
    }

	private void handleLogout(IEgoAccount account, int appId,
			boolean isTriggedByUser) {
		WxLog.i(TAG, "logout appId :" + appId);

		WXContextDefault ctx = (WXContextDefault) account;
		if (ctx == null) {
			WxLog.e(TAG, "handleLogout get a null ctx.");
			return;
		}

		// 告知Native Env，需要释放账号账户相关资源
		java_nlogout(ctx.getAccount());

		IChannelListener listener = ctx.mChannelListener;
		if (listener == null) {
			WxLog.e(TAG, "get a null channel listener", new RuntimeException());
		}

		try {
			listener.logout();
		} catch (Exception e) {
			WxLog.e(TAG, "", e);
		}
	}

    /**
     * With TCP channel type 1 the cached private channel number is offered for sharing; otherwise
     * "" is sent. The attrs map is passed on as the native Object argument.
     */
    private void java_nlogin(String currentAccount, String lAccount,
            String presetPwd, int anInt, String presetSessID,
            String presetSecret, String lastip, String authcode, String authUrl, String uuid, String additionalInfo, int appId,int accountType,int tcpChannelType,String loginId, Map<String, String> attrs) {

        try {
        	String channelshare="";
        	if(tcpChannelType==1){
        		channelshare = VConnManager.getInstance().getPrivateChannelNoCached();
        	}
            WxLog.d(TAG, "nlogin, pwdType:"+anInt+" channel:"+tcpChannelType
                    +" accountType:"+accountType+" account="+currentAccount
                    +" loginId="+lAccount
                    +" extraData="+additionalInfo
                    +" appid="+appId+" canShareChannel:"+channelshare);
            this.nlogin(Base64Util.fetchEcodeLongUserId(currentAccount),
                    lAccount, presetPwd, anInt, presetSessID, presetSecret,
                    lastip, authcode, authUrl, uuid, additionalInfo, appId,
					accountType, tcpChannelType, loginId, channelshare, attrs);
        } catch (Throwable e) {
            WxLog.e(TAG, "nsetOSInfo", e);
        }
    }
    
    private void java_nlogout(String lAccount) {

        // Accounts must be non-empty and longer than 8 characters; an 8-character account such as
        // "abcdefgh" is refused and only logged.
        if (!TextUtils.isEmpty(lAccount) && lAccount.length() > 8) {

            try {
                nlogout(Base64Util.fetchEcodeLongUserId(lAccount));
            } catch (Throwable e) {
                WxLog.e(TAG, "nsetOSInfo", e);
            }
        } else {
            WxLog.e(TAG, "java_nlogout lAccount is null or length less than 8");
        }
    }

    /**JNI调用，所以此方法不可以更改！！！
     * Native出现异常，主要是Crash 
     * @param value        异常的错误编码
     * @param crashFileName 异常的文件路径
     */
    private static void reportException(int value,String crashFileName) {
    	// Stores the crash time, signal value and dump file name in SimpleKVStore, then broadcasts
    	// the crash; any Throwable is caught so none reaches the native signal handler.
    	try{
    		WxLog.e(TAG, "report Exception from native signal:"+value+" crashFileName="+crashFileName);
    		WxLog.e(TAG, WxLog.getExtraLogInfo());
    		SimpleKVStore.setLongPrefs("NativeCrashTime", System.currentTimeMillis());
    		SimpleKVStore.setLongPrefs("signalvalue", value);
    		SimpleKVStore.setStringPrefs("crash_dump_name", crashFileName);
    		IMChannel.broadCastWangXingCrashInfo("WXInetIO JNI exception, signal:");
    	}catch(Throwable th){
    		WxLog.e(TAG, "捕获Java异常避免抛给native层导致不可预测的问题:"+ SysUtil.getErrorInfoFromException(th));
    	}
    }
}
