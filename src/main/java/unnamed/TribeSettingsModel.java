/*
 * Per-tribe do-not-disturb settings keyed by tribe id; TribeModel.loadFromCursor fills one with
 * its msgRecType as flag and its atFlag.
 */
package unnamed;

public class TribeSettingsModel {

    // 群id
    private long tribeId;
    // 该群的免打扰标志
    private int flag;
    // 该群的@All免打扰标志
    private int atFlag;

    /**
     * Leaves the id and both flags at 0.
     */
    public TribeSettingsModel() {
    }

    public TribeSettingsModel(long tribeId, int flag, int atFlag) {
        this.tribeId = tribeId;
        this.flag = flag;
        this.atFlag = atFlag;

    }

    public int getAtFlag() {
        return atFlag;
    }

    public void setAtFlag(int atFlag) {
        this.atFlag = atFlag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getTribeId() {
        return tribeId;
    }

    public void setTribeId(long tribeId) {
        this.tribeId = tribeId;
    }

    /**
     * Prints under the label YWTribeSettingsModel.
     */
    @Override
    public String toString() {
        return "YWTribeSettingsModel{" +
                "atFlag=" + atFlag +
                ", flag=" + flag +
                ", tribeId=" + tribeId +
                '}';
    }
}
