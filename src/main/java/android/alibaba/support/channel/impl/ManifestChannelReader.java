/*
 * Reads the manifest meta-data entry keyed "CHANNEL" once, when the reader is built, and keeps the
 * string so getChannel returns that same value for the reader's whole life.
 */
package android.alibaba.support.channel.impl;

import android.alibaba.support.channel.ChannelManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 获取渠道信息
 */
public class ManifestChannelReader implements ChannelManager {
    private String META_DATA_CHANNEL = "CHANNEL";

    private String channel;

    public ManifestChannelReader(Context context) {
        channel = readChannel(context);
    }

    @Override
    public String getChannel() {
        return channel;
    }

    /**
     * Called from the constructor, so an override in a subclass runs before that subclass's own
     * fields are initialised.
     */
    protected String readChannel(Context context) {
        return readMetaInfo(context, META_DATA_CHANNEL);
    }

    /**
     * Returns null for an empty key, missing meta-data, an absent key or a failed package lookup;
     * other values go through toString, so an integer entry comes back as its decimal text.
     */
    public static String readMetaInfo(Context context, String metaKey) {
        String channelNumber = null;
        if(!TextUtils.isEmpty(metaKey)) {
            ApplicationInfo appInfo;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null && appInfo.metaData.get(metaKey) != null)
                    channelNumber = appInfo.metaData.get(metaKey).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channelNumber;
    }
}
