/*
 * Keeps one in-memory GPS reporting switch, which starts false until it is set, in a singleton.
 * The nested Holder class is initialized on the first getInstance call, so the instance is built
 * once without explicit locking.
 */
package android.alibaba.onetouch.riskmanager;

public class AbTestConfig {

    public static AbTestConfig getInstance() {
        return AbTestConfig.Holder.instance;
    }

    static class Holder {
        static AbTestConfig instance = new AbTestConfig();

        private Holder() { }
    }

    /**
     * gps上报开关
     */
    private boolean enableGpsTrack;

    private AbTestConfig() { }

    public boolean isEnableGpsTrack() {
        return enableGpsTrack;
    }

    public void setEnableGpsTrack(boolean enableGpsTrack) {
        this.enableGpsTrack = enableGpsTrack;
    }
}
