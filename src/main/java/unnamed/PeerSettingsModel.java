/*
 * Plain holder for one peer's do-not-disturb flag, identified by user id and app key.
 */
package unnamed;

public class PeerSettingsModel {

    private String appKey;
    private String userId;
    // 该用户的免打扰标志
    private int flag;

    public PeerSettingsModel() {
    }

    /**
     * Takes userId before appKey, the reverse of the field order; swapped arguments would silently
     * store each value in the other's place.
     */
    public PeerSettingsModel(String userId, String appKey, int flag) {
        this.appKey = appKey;
        this.userId = userId;
        this.flag = flag;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints under the label YWPeerSettingsModel, with the string fields quoted.
     */
    @Override
    public String toString() {
        return "YWPeerSettingsModel{" +
                "appKey='" + appKey + '\'' +
                ", userId='" + userId + '\'' +
                ", flag=" + flag +
                '}';
    }
}
