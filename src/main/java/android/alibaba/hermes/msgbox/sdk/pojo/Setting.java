package android.alibaba.hermes.msgbox.sdk.pojo;

public class Setting {

    public boolean beenSetUp;

    public String settingType;
    public String settingValue;

    /**
     * Known value strings. Compare them with equals, since they are plain text.
     */
    public static final String VALUE_DEFAULT = "default";
    public static final String VALUE_SET = "set";
}
