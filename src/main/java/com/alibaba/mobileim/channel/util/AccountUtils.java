/*
 * Converts and classifies IM account ids that begin with a site prefix such as cntaobao or
 * cnhhupan. Helpers test for a prefix, add one, strip it to a short id, and swap cntaobao,
 * cnalichn or enaliint for cnhhupan and back. They also split main:child ids and map an app id to
 * a prefix or an id form. equalAccount combines a prefix check with a short-id comparison. Every
 * method is static, and the only other state is the two compiled patterns.
 */
package com.alibaba.mobileim.channel.util;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.SysUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CNTAOBAO 链接的账号处理，都从AccountUtils走
 *
 */
public class AccountUtils {
	private static final String TAG = "AccountUtils";
	public static final boolean isTCMSChannel = false;
	
    public static final String SITE_OPENIM_CAS="openim";
	
	/**
	 * Every site prefix except openim has eight characters, which is why the helpers below cut ids
	 * at index 8.
	 */
	public static final String SITE_CNSUBMSG="cnsubmsg";
	
	public static final String SITE_CNSYSMSG="cnsysmsg";
	
	public static final String SITE_CNTAOBAO="cntaobao";
	
	public static final String SITE_CNALIBIZ="cnalibiz";
	
	public static final String SITE_CNALICNH="cnalichn";
	
	public static final String SITE_CNHHUPAN="cnhhupan";
	
	public static final String SITE_CNHPHONE="cnhphone"; //给电话和邮箱的
	
	public static final String SITE_CNPUBLIC="cnpublic";
	
	public static final String SITE_ENANONYM= "enanonym";
    public static final String SITE_CNANONYM= "cnanonym";

	public static final String SITE_ENALIINT="enaliint";

	//正则表达式：验证邮箱 
    private static final Pattern EMAIL_PATTERN = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");
    //正则表达式：验证手机号 
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^(1)\\d{10}$");
	
	public static String tbIdToHupanId(String tbId) {
		// In debug builds an empty id logs the caller's stack; the method still runs and returns
		// the input unchanged.
		if (SysUtil.isDebug() && TextUtils.isEmpty(tbId)) {
			if (SysUtil.isDebug()) {
				WxLog.d("AccountUtils@CME", "tbIdToHupanId(null)," + SysUtil.getCallStack(1, "android."));
			}
		}

		if (IMChannel.DEBUG) {
			WxLog.v(TAG, "getCnhHupanUserId:" + tbId);
		}

		if (!TextUtils.isEmpty(tbId) && tbId.startsWith(SITE_CNTAOBAO)) {
			// replaceFirst treats the prefix as a regex, but these prefixes are plain letters, so
			// only the leading literal is swapped: cntaobao123 becomes cnhhupan123.
			tbId = tbId.replaceFirst(SITE_CNTAOBAO, SITE_CNHHUPAN);
		}
		
		return tbId;
	}
	
	public static String hupanIdToTbId(String hpid) {
		WxLog.v(TAG, "getCntaobaoUserId:" + hpid);

		// Only a leading cnhhupan is swapped back to cntaobao; other prefixes, empty input and
		// null come back as given.
		if (!TextUtils.isEmpty(hpid) && hpid.startsWith(SITE_CNHHUPAN)) {
			hpid = hpid.replaceFirst(SITE_CNHHUPAN, SITE_CNTAOBAO);
		}
		
		return hpid;	
	}

	/**
	 * 把 cntaobao、cnalichn、enaliint 前缀的账号转换为 cnhhupan 前缀
	 */
	public static String aliGroupIdToHupanId(String groupId) {
		WxLog.v(TAG, "getaliGroupId:" + groupId);

		if (!TextUtils.isEmpty(groupId)) {
			// The checks are tried in order and only the first matching prefix is replaced.
			if (groupId.startsWith(SITE_CNTAOBAO)){
				groupId = groupId.replaceFirst(SITE_CNTAOBAO, SITE_CNHHUPAN);
			} else if (groupId.startsWith(SITE_CNALICNH)){
				groupId = groupId.replaceFirst(SITE_CNALICNH, SITE_CNHHUPAN);
			}else if (groupId.startsWith(SITE_ENALIINT)){
				groupId = groupId.replaceFirst(SITE_ENALIINT, SITE_CNHHUPAN);
			}
		}

		return groupId;
	}
	
	
	/**
	 * The array is rewritten in place and the same reference is returned; null passes through.
	 */
	public static String[] getCnhHupanUserId(String[] userId) {
		if( userId != null ) {
			int len = userId.length;
			for( int i = 0; i < len; i++ ) {
				userId[i] = tbIdToHupanId(userId[i]);
			}
		}
		
		return userId;
	}
	
	public static boolean isCnhHupanUserId(String userId) {
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNHHUPAN);
	}
	
	public static boolean isCnTaobaoUserId(String userId) {
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNTAOBAO);
	}
	
	public static boolean isCnanonym(String userId ){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNANONYM);
	}
	
	public static boolean isEnanonym(String userId ){
				
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_ENANONYM);
	}
	
	public static boolean isCnAliChnUserId( String userId ){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNALICNH);
	}
	
	public static boolean isEnAliIntUserId( String userId ){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_ENALIINT);
	}
	
	public static boolean isCnPublicUserId( String userId ){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNPUBLIC);
	}
	
	public static boolean isCnhPhoneUserId( String userId ){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNHPHONE);
	}
	
	public static boolean isCnSysMsgUserId( String userId ){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNSYSMSG);
	}
	
	
	public static String getPrefixFromUserId( String userId ){
		// The id must be longer than eight characters, so an id of exactly eight characters gives
		// null rather than the prefix.
		return !TextUtils.isEmpty(userId) && (userId.length()>8) ? userId.substring(0, 8) : null;
	}
	
	public static String getShortUserID(String userId ){
		WxLog.v(TAG, "getShortUserID:" + userId);
		// An id made only of digits is treated as having no prefix.
		if(TextUtils.isEmpty(userId)||TextUtils.isDigitsOnly(userId)) // 如果为空或者全是数字都直接返回参数
			return userId;
		// Example: cntaobao123ab becomes 123ab; an id of eight characters or fewer is returned
		// whole.
		return  userId.length()>8 ? userId.substring(8) : userId;
	}
	
	public static String getSubMsgID(String fromId) {
		
		// fromId must be non-null.
		if (fromId.startsWith(SITE_CNSUBMSG)) {
			fromId = fromId.replaceFirst(SITE_CNSUBMSG, "");
		} else {
			// In debug builds any other prefix throws; otherwise the first eight characters are
			// cut regardless of which prefix they are.
			if (IMChannel.DEBUG)
				throw new IllegalArgumentException("getSubMsgId " + "fromId == " + fromId);
			fromId = fromId.length() > 8 ? fromId.substring(8) : fromId;
		}
		return fromId;
	}
	
	public static String getTemplateMsgID(String fromId) {
		// Cuts the first eight characters without checking which prefix they form.
		fromId = fromId.length() > 8 ? fromId.substring(8) : fromId;
		return fromId;
	}
	
	public static String addCnPublicPrefix( String userId ){
		// Empty or null input is returned unchanged rather than becoming a bare prefix; the same
		// rule holds for the other add helpers.
		if(!TextUtils.isEmpty(userId)) {
			userId = SITE_CNPUBLIC+userId;
		}
		
		return userId;
	}
	
	public static String addCnTaobaoPrefix( String tbId ){
		if(!TextUtils.isEmpty(tbId)) {
			tbId = SITE_CNTAOBAO+tbId;
		}
		
		return tbId;
	}
	
	public static String addEnAliIntPrefix( String alicId ){
		if(!TextUtils.isEmpty(alicId)) {
			alicId = SITE_ENALIINT+alicId;
		}
		
		return alicId;
	}
	
	public static String addCnhHupanPrefix( String hpid ){
	    if(!TextUtils.isEmpty(hpid)) {
	        hpid = SITE_CNHHUPAN+hpid;
	    }
	    
	    return hpid;
	}

	private static boolean equalAccoutPrefix( String userId1, String userId2){
	    
	    // Both ids must be longer than eight characters. Since && binds tighter than ||, they
	    // match on an identical prefix, or when each one is cnhhupan or cntaobao in any mix.
	    if( !TextUtils.isEmpty(userId1) && (userId1.length()>8) 
			    && !TextUtils.isEmpty(userId2) && (userId2.length()>8) ){
	    	return userId1.substring(0, 8).equals(userId2.substring(0, 8)) ||
	    			(AccountUtils.isCnhHupanUserId(userId1) || AccountUtils.isCnTaobaoUserId(userId1)) && 
	    			(AccountUtils.isCnhHupanUserId(userId2) || AccountUtils.isCnTaobaoUserId(userId2));
	    }

	    return false;
	}

	public static boolean equalAccount(String userId1, String userId2) {
		// Example: cntaobao123ab and cnhhupan123ab are equal, because the prefixes form the
		// cntaobao/cnhhupan pair and both short ids are 123ab.
		return equalAccoutPrefix(userId1, userId2)
				&& getShortUserID(userId1).equals(getShortUserID(userId2));
	}

	public static boolean isAliGroupAccount(String name){
	    return isCnTaobaoUserId(name) || isCnhHupanUserId(name) || isCnAliChnUserId(name) || isEnAliIntUserId(name);
    }

	public static boolean isAliGroupAppId(int appId){
	    // These are the same app ids that getLAccountOrId maps to the cnhhupan form.
	    return appId == 2 ||  appId == 1;
	}

    /**
     * isSupportP2PImAccount(拥有单聊consult能力的账号) 判断是否为本IM框架除去第3方IM账号系统外的其它账号系统, 如是则返回true
     * 1)当前 appId 为 openim
     * 2)以cnhhupan打头
     * 3)以cntaobao打头
     * 4)以enaliint打头
     * 5)以cnalichn打头
     * 6)以cnanonym或enanonym打头
     * 7)以cnsysmsg打头
	 * 8）以cnhphone打头
	 * 9）以cnpublic打头
     */
    public static boolean isSupportP2PImAccount(String userId){
        // When the running app id is the openim one, any non-empty id passes whatever its prefix.
        return !TextUtils.isEmpty(userId) && (
                IMChannel.getAppId() == WXConstant.APPID.APPID_OPENIM
                || isCnhHupanUserId(userId) || isCnTaobaoUserId(userId)
                ||isEnAliIntUserId(userId) || isCnAliChnUserId(userId)
                || isCnanonym(userId) || isEnanonym(userId) || isCnPublicUserId(userId) || isCnSysMsgUserId(userId)
                || isCnhPhoneUserId(userId));
    }

	/**
	 * 根据 appId 把账号转换为对应站点前缀的账号
	 */
	public static String getLAccountOrId(String userName, int appId) {
		String id = null;
		switch (appId) {
			// App id 0 returns the name as given and skips the trace log.
			case 0:
				id = userName;
				return id;

			// 1 and 2 give the cnhhupan form; 3, 8, 36 and 100 give the cntaobao form; 6 and 31 to
			// 33 keep the name.
			case 1:
			case 2:
				id = tbIdToHupanId(userName);
				break;

			case 3:
			case 8:
			case 36:
			case 100:
				id = hupanIdToTbId(userName);
				break;

			case 6:
			case 31:
			case 32:
			case 33:
				id = userName;
				break;

			default:
				// The openim id is tested inside default, so it only takes effect if it differs
				// from every case value above; it returns the cntaobao form and skips the trace
				// log.
				if (appId == WXConstant.APPID.APPID_OPENIM) {
					id = hupanIdToTbId(userName);
					return id;
				}
				// A new RuntimeException is passed only so the log records a stack trace; nothing
				// is thrown.
				WxLog.e(TAG, "invalid appId! appId=" + appId, new RuntimeException());
				// 未知appid,为了不影响具体业务,先返回后台传入的值
				id = userName;
		}
		
		WxLog.v(TAG, "getLAccountOrId:" + id);

		return id;
	}
	
	/**
	 * 获取主子账号ID中的主账号
	 * */
	public static String getMainAccouintId(String id) {
		if (!TextUtils.isEmpty(id)) {
			// Splits at the first colon only: a:b:c gives a.
			int i = id.indexOf(":");
			if (i != -1) {// 只有在含有:的时候才需要进行裁剪,否则直接返回
				id = id.substring(0, i);
			}
		}
		return id;
	}
	
	/**
	 * 获得主子账号中的子账号ID
	 * */
	public static String getChildAccountId(String id) {
		if (!TextUtils.isEmpty(id)) {
			// Keeps everything after the first colon: a:b:c gives b:c.
			int i = id.indexOf(":");
			if (i != -1) {// 只有在含有:的时候才需要进行裁剪
        		id = id.substring(i + 1, id.length());
			}
		}
		return id;
	}
    
    /**
     * 判断是否为手机号或邮箱账号
     */
    public static boolean isTelOrMailAccount(String userId){
    	boolean result = false;
    	// matches() requires the whole id to fit, either as an email shape or as a 1 followed by
    	// exactly ten digits; a null id throws from matcher.
    	Matcher m1 = EMAIL_PATTERN.matcher(userId);//邮箱 
    	Matcher m2 = MOBILE_PATTERN.matcher(userId);//手机号
    	if(m1.matches())  
        {  
            WxLog.d("liming", userId + " is mail account.");
            result = true;
        }  
        else if(m2.matches())  
        {  
            WxLog.d("liming", userId + " is tel account.");
            result = true;
        }  
        else  
        {  
            WxLog.d("liming", userId + " is not tel or mail account.");
        }
    	
    	return result;
    }
    
	/**
	 * cnsysmsg系统消息转换为子账户编号
	 * */
	public static String getPluginMsgID(String fromId) {
		// A non-cnsysmsg id yields an empty string, not null, and a null fromId throws.
		if (fromId.startsWith(SITE_CNSYSMSG)) {// 如果是系统消息
			fromId = fromId.substring(8);
		} else {
			fromId = "";
		}
		return fromId;
	}
    
	public static String getHupanPrefix() {
		return SITE_CNHHUPAN;
	}

	public static String getPrefixFromAppid(int appId) {
		String prefix = null;
		// 3, 7 and 8 map to cntaobao, 31 to enaliint and 32 to cnalichn; any unlisted id,
		// including 0, falls back to cntaobao through default.
		switch (appId) {
		case 1:
		case 2:
			prefix = SITE_CNHHUPAN;
			break;
		case 3:
			prefix = SITE_CNTAOBAO;
			break;
		case 8:
			prefix = SITE_CNTAOBAO;
			break;
		case 31:
			prefix = SITE_ENALIINT;
			break;
		case 32:
			prefix = SITE_CNALICNH;
			break;
		case 7:
		    prefix = SITE_CNTAOBAO;
		    break;
		default:
			prefix = SITE_CNTAOBAO;
			break;

		}
		if (prefix == null) {
			if (IMChannel.DEBUG) {
				WxLog.w(TAG,"Unknown Supported Appid,Add a new one!");
				throw new WXRuntimeException("Unknown Supported Appid");
			}
		
		}
		return prefix;
	}

}
