/*
 * Answers calls from hybrid web pages with native behaviour. It shows a share chooser, reports the
 * signed-in user and the platform details as JSON, opens the sign-in screen, and routes scheme
 * URLs to native pages. User details come from the member interface. When the account parameter
 * string is missing, it is restored from the encrypted cache.
 */
package unnamed;

import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.share.SocialShareChooser;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.model.ALICommonConstants;
import android.alibaba.support.hybird.model.QuickQuotationBean;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.security.SecurityManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nirvana.core.bus.route.RouteBus;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.ut.device.UTDevice;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 混合插件实现
 **/

public class HybridPluginImpl implements AliPlugin {
	/**
	 * Kept from construction and used by getUserInfo and getPlatformInfo; the other methods use
	 * the context passed to them.
	 */
	private Context context;
	
	public HybridPluginImpl(Context context){
		this.context = context;
	}
	
	@Override
	public boolean doShare(Activity activity, ShareContent content) {
        // The share chooser is shown only over FragmentActivity screens; other activities report
        // false and nothing is shown.
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        /**
         * Hybrid分享接口
         */
        SocialShareContent socialShareContent = new SocialShareContent.Builder()
            .setContentTitle(content.getTitle())
            .setContentDescription(content.getText())
            .setContentUrl(content.getURL())
            .build();
        // The content is passed both to the constructor and through setShareContent before the
        // chooser is shown.
        SocialShareChooser socialShareChooser = new SocialShareChooser(activity, socialShareContent);
        socialShareChooser.setShareContent(socialShareContent);
        socialShareChooser.show();
        return true;
	}

	@Override
	public JSONObject getUserInfo() {
		AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        JSONObject jsonObject = null;
		if (info == null) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("isLoginIn",0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ALICommonConstants.getInstance().toJsonObject();
        }
        // 修复 allAccountParam 为null的问题
        if (TextUtils.isEmpty(info.allAccountParam)) {
            try {
                String ocKey = SecurityManager.getInstance().createSecurityStorageTool().getData("_74147");
                String accountInfo = AppCacheSharedPreferences.getCacheString(context, "en_alibaba_account_info");
                info.allAccountParam = MasterPasswordCipher.decrypt(ocKey, accountInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fields are added in order, so if a put throws, the object keeps every field added before
        // it.
        jsonObject = new JSONObject();
		try {
            jsonObject.put("isLoginIn",1);
			jsonObject.put("accessToken",info.accessToken);
            jsonObject.put("firstName",info.firstName);
            jsonObject.put("lastName",info.lastName);
            jsonObject.put("userPhotoUrl",info.portraitPath);
            jsonObject.put("countryAbbr",info.country);
            jsonObject.put("countryFullName",info.countryFullName);
            jsonObject.put("email",info.email);
            jsonObject.put("memberId",info.memberId);
            jsonObject.put("mobilePhoneNumber",info.mobileNO);
            jsonObject.put("personStatus",info.personStatus);
            jsonObject.put("phoneArea",info.phoneArea);
            jsonObject.put("phoneCountry",info.phoneCountry);
            jsonObject.put("phoneNum",info.phoneNum);
            jsonObject.put("serviceType",info.serviceType);
            jsonObject.put("vaccountId",info.vaccountId);
            jsonObject.put("companyName",info.companyName);
            // A null parameter string puts null, which leaves out the accountInfo key. An empty or
            // non-JSON string throws JSONException, which is caught below, so the object still
            // holds every earlier field.
            jsonObject.put("accountInfo",(info.allAccountParam == null) ? null : new JSONObject(info.allAccountParam));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObject;
	}

	@Override
	public void checkLogin(Context context, String callback,
			WVCallBackContext wvcontext) {
	}

	@Override
	public void signIn(Context context, String account) {
		Intent intent = new Intent(context,ActivityMemberSignIn.class);

		// NEW_TASK is required to start an activity from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("_name_account", account);
		context.startActivity(intent);
	}

	@Override
	public void logOut(Context context,String callback) {

	}

	@Override
	public boolean isUserSignIn() {
		return MemberInterface.getInstance().hasAccountLogin();
	}

	@Override
	public void signInAndJumpUrl(final Context context, final String chidUrl) {
		Intent intent = new Intent(context, ActivityMemberSignIn.class);
		// Works like signIn, but the extra holds the hybrid page URL instead of an account.
		intent.putExtra("_name_sign_in_target_url", chidUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
    }

    @Override
    public void jumpNativePage(Context context, String url) {
        // Matching the scheme URL to a native page is left to RouteBus.
        RouteBus.getInstance().jumpToPageByAnnotationSchemeUrl(context, url);
    }

    @Override
    public boolean quickQuotation(Context context, QuickQuotationBean bean) {
        return false;
    }

    @Override
    public void openPage(Context context, String url, HashMap<String, String> params) {

    }

    @Override
    public JSONObject getPlatformInfo(String chidUrl) {
        Context context = this.context;

        String mode = HybridFacade.getInstance().isDebugEnv() ? "debug" : "release";

        String deviceId2 = AppCollectedInfoUtil.getDeviceId(context, null);
        // A null or empty device id falls back to the UT device id.
        if (deviceId2 == null || "".equals(deviceId2)) {
            deviceId2 = UTDevice.getUtdid(context);
        }
        String deviceId = deviceId2;

        int versionCode = 0;
        String versionName = "";

        // If the package lookup fails, versionCode stays 0 and versionName stays empty.
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("os", "android");
            // Both version and versionName hold the version name string.
            appInfo.put("version", versionName);
            appInfo.put("versionCode", versionCode);
            appInfo.put("versionName", versionName);

            appInfo.put("appKey", 74147);
            appInfo.put("mode", mode);
            appInfo.put("deviceId", deviceId);
        } catch (JSONException e) {
        }
        return appInfo;
    }
}
