package android.alibaba.hermes.msgbox.sdk.pojo;

import java.util.ArrayList;

/**
 * Holds the settings list; it stays null until assigned.
 */
public class UserSetting {
    public ArrayList<Setting> settingList;
}
