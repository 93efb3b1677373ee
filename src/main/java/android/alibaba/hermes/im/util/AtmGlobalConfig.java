/*
 * Static settings for the IM layer: account prefix, environment, version tags, URL templates, sync
 * counts and intervals, and the FileConstants directory names that AtmFileUtils reads. Fields that
 * are not final can be reassigned at runtime. FileConstants.init rebuilds the directory names from
 * a new root name.
 */
package android.alibaba.hermes.im.util;

import com.alibaba.mobileim.channel.constant.WXType;

import java.io.File;

public class AtmGlobalConfig {
    public static final int ATM_FAST_MSG_LIMIT = 300;

    public static String ACCOUNT_PREFIX = "enaliint";

    public static WXType.WXEnvType ENV_TYPE = WXType.WXEnvType.online;

    public static String ATM_VERSION = "S_ATM";

    public static final String WXSDK_VERSION = "2.9.5_ANDROID_ATM";

    /**
     * Template with one %s placeholder for the item id.
     */
    public static final String TAOBAO_DETAIL = "http://item.taobao.com/item.htm?id=%s";
    
    /**
     * Template with one %s placeholder, which fills the gid query value.
     */
    public final static String TRADE_FOCUS_API =
        "http://atmgateway.client.alibaba.com/atmgateway/http/getProductInfo.do?platform=m&lang=en&gid=%s";
    
    public static int ATM_APPID = 31;

    /**
     * Built once when the class is initialized, so later changes to ACCOUNT_PREFIX do not change
     * this entry.
     */
    public final static String[] whiteList = {
            ACCOUNT_PREFIX + "阿里无线团队",
    };

    public static class FileConstants {

        public static String APP_DIR_NAME                 = File.separator + "aliOpenAtm";
        public static String IMG_TOTAL_DIR                = File.separator + "images";
        public static String AUDIO_TOTAL_DIR              = File.separator + "audio";
        public static String AVATAR_SUB_DIR               = IMG_TOTAL_DIR + File.separator + "avatar";
        public static String IMG_SUB_DIR                  = IMG_TOTAL_DIR + File.separator + "img";
        public static String AUDIO_SUB_DIR                = AUDIO_TOTAL_DIR + File.separator + "atm";
        public static String AUDIO_SUB_CACHE_DIR          = AUDIO_TOTAL_DIR + File.separator + "cache";
        public static String PUB_IMG_DIR                  = File.separator + "photoAlbum";
        /**
         * Only APP_DIR_NAME depends on the argument; every other name is reset to its default. For
         * example, init("myApp") sets APP_DIR_NAME to File.separator + "myApp" and leaves
         * AVATAR_SUB_DIR as the images/avatar path under the separator.
         */
        public static void init(String appRootDirName) {
            APP_DIR_NAME                 = File.separator + appRootDirName;
            IMG_TOTAL_DIR                = File.separator + "images";
            AUDIO_TOTAL_DIR              = File.separator + "audio";
            AVATAR_SUB_DIR               = IMG_TOTAL_DIR + File.separator + "avatar";
            IMG_SUB_DIR                  = IMG_TOTAL_DIR + File.separator + "img";
            AUDIO_SUB_DIR                = AUDIO_TOTAL_DIR + File.separator + "atm";
            AUDIO_SUB_CACHE_DIR          = AUDIO_TOTAL_DIR + File.separator + "cache";
            PUB_IMG_DIR                  = File.separator + "photoAlbum";
        }
    }

    public final static int LOGIN_TIMEOUT = 15000;

    /**
     * 60 * 60 * 10000 evaluates to 36,000,000, and the next constant uses the same product.
     */
    public static final long AUTO_SYNC_TRIBE_MEMBERS_INTERVAL = 60 * 60 * 10000;
    
    public static final int AUTO_SYNC_LATEST_CONTEACTS_TIME = 60 * 60 * 10000;

    public static final int SYNC_LATEST_CONTACTS_CNT = 20;

    public static final int                TALKING_DISPLAY_MSG_CNT    = 20;
    
    public static final int                SYNC_CLOUD_MSG_NV_CNT      = 20;
    /**
     * 同步云端的个数
     */
    public static final int SYNC_CLOUD_MSG_CNT = 25;

    /**
     * 同步云端下的个数 
     */
    public static final int SYNC_CLOUD_PRE_CNT = 5;
    public static final int                MSG_TIP_INTEVAL_TIME        = 2000;
    public static final int                MAX_FAST_MSG_CNT           = 20;
    public static final int                UPDATE_PROFILE_MAX_NUMBER   = 1300;
    public static final int                UPDATE_PROFILE_DAYS         = 15;
    public static final int                UPDATE_ACCOUNT_PROFILE_DAYS = 3;
}
