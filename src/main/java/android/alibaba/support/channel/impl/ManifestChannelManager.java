package android.alibaba.support.channel.impl;

import android.alibaba.support.channel.ChannelManager;
import android.alibaba.support.util.ApplicationUtil;
import android.content.Context;

/**
 * A {@link ChannelManager} implement, get channel form a manifest file.
 * 
 **/
public class ManifestChannelManager implements ChannelManager {

    // Meta-data name of channel in the manifest file.
    private String META_DATA_CHANNEL = "CHANNEL";

    private String channel;

    public ManifestChannelManager(Context context) {
        // The channel is read once here, and later getChannel calls return this cached value. An
        // override of readChannel runs before the subclass's own fields are initialized.
        channel = readChannel(context);
    }

    @Override
    public String getChannel() {
        return channel;
    }

    protected String readChannel(Context ctx) {
        return ApplicationUtil.readMetaInfo(ctx, META_DATA_CHANNEL);
    }

}
