package android.alibaba.track.base.callback.business;

/**
 * Told when the install channel the trackers report changes.
 */
public interface IChannelChangeCallback {
    void onChannelChange(String channel);
}
