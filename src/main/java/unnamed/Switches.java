/*
 * Process-wide on/off flag that starts on; isAvailable returns false whenever
 * ChannelManager.getAppId() is 2, whatever the flag holds.
 */
package unnamed;

public class Switches {

    private static boolean isEnable = true;

    public static void setEnabled(boolean enable) {
        isEnable = enable;
    }

    public static boolean isEnabled() {
        return isEnable;
    }

    public static boolean isAvailable() {
        if (ChannelManager.getAppId() == 2) {
            return false;
        }
        return isEnabled();
    }
}
