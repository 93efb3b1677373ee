package android.alibaba.support.channel;

/**
 * Define an interface to descript how to get the channel.
 * 
 **/
public interface ChannelManager {

    /**
     * Get channel information.
     * 
     * @return The channel information.
     */
    String getChannel();
}
