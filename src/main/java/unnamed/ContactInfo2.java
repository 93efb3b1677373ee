/*
 * Carries a contact's uid, nick, avatar and account as strings, each null until set. The setters
 * store whatever they are given with no checks, and no field is derived from another.
 */
package unnamed;

/**
 * 联系人信息
 * <br>
 *
 */
public class ContactInfo2 {
    private String uid;
    private String nick;
    private String avatar;
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
