/*
 * Holds the settings for creating a tribe, with chainable setters that each return this; a fresh
 * instance means a chatting group, null title and notice, an empty member list and option 0.
 */
package unnamed;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.ArrayList;
import java.util.List;

/**
 * What a new tribe is made of: type, title, notice, first members and check mode (tribe option).
 */
public class TribeCreationParams {
    private YWTribeType tribeType = YWTribeType.CHATTING_GROUP;
    private String title;
    private String notice;
    private List<String> members = new ArrayList<String>();
    private int tribeOption;

    public YWTribeType getTribeType() {
        return tribeType;
    }

    public TribeCreationParams setTribeType(YWTribeType tribeType) {
        this.tribeType = tribeType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public TribeCreationParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getNotice() {
        return notice;
    }

    public TribeCreationParams setNotice(String notice) {
        this.notice = notice;
        return this;
    }

    public List<String> getMembers() {
        return members;
    }

    public TribeCreationParams setMembers(List<String> members) {
        // Keeps the caller's list itself, not a copy, so later changes to it show in getMembers;
        // null is stored as given.
        this.members = members;
        return this;
    }

    public int getTribeOption() {
        return tribeOption;
    }

    public TribeCreationParams setTribeOption(int tribeOption) {
        this.tribeOption = tribeOption;
        return this;
    }
}
