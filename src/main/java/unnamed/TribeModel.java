/*
 * Model of one chat group (tribe). It is filled from a channel Tribe via loadFromTribe, written to
 * and read back from a database row via toContentValues and loadFromCursor, and exposed through
 * the ITribe getters. The row packs the message receive type and the @all flag into one recType
 * column. Loading from a cursor also caches a TribeSettingsModel for the group in
 * PersonalSettingsManager. The master id is held raw, with an 8-character prefix before the user
 * id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeRole;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.wxlib.util.SysUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeModel extends IntHolder implements ITribe {

    /**
     * Splits the stored full name into fullNameParts when loading from a cursor.
     */
    public static final String NAME_SEPARATOR = "\r";
    /**
     * Appended to a non-empty icon URL in loadFromTribe.
     */
    public static final String ASYN_TAG_SUFFIX = "&wxasynTag=1";
    private static final String TAG = TribeModel.class.getSimpleName();
    private int tribeType;// 群类型

    public void setTribeType(int tribeType) {
        this.tribeType = tribeType;
    }

    /**
     * Converts the stored int through YWTribeType.getEnumType on every call; toContentValues
     * persists the enum's type field, not the raw int.
     */
    @Override
    public YWTribeType getTribeType() {
        return YWTribeType.getEnumType(tribeType);
    }


    private long tribeId;// 群id
    private int cacheType;// 缓存类型

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    @Override
    public int getCacheType() { return cacheType; }

    private String tribeName;// 群名称
    private String formalIconUrl;

    @Override
    public String getFormalIconUrl() {
        return formalIconUrl;
    }

    public void setFormalIconUrl(String formalIconUrl) {
        this.formalIconUrl = formalIconUrl;
    }

    private String tribeIcon;// 图标Url
    private String tribeDesc;// 群描述

    private int msgRecType;// 接收消息的类型

    public void setMsgRecType(int msgRecType) {
        this.msgRecType = msgRecType;
    }

    private int atFlag;// 该群的@All免打扰标志

    public void setAtFlag(int atFlag) {
        this.atFlag = atFlag;
    }

    private String masterId;// 群主id，前8位为前缀，其后为uid
    private int memberCount;// 成员数量
    private String role;// 群角色

    private String myTribeNick;// 昵称

    private int infoLastModified;// 获取tribe详情信息，返回的最后更改时间
    private int bulletinLastModified;// 获取tribe详情信息，返回的最后更改时间
    private int enableAtAll;//标记群的@all功能是否生效

    public int getMemberLastModified() {
        return memberLastModified;
    }

    public void setMemberLastModified(int memberLastModified) {
        this.memberLastModified = memberLastModified;
    }

    private int memberLastModified;// 获取tribe详情信息，返回的最后更改时间

    @Override
    public String getMyTribeNick() {
        return myTribeNick;
    }

    public void setMyTribeNick(String myTribeNick) {
        this.myTribeNick = myTribeNick;
    }

    private String tribeBulletin;// 公告
    private String fullName;
    private String shortName;
    private String validateCode;// 校验码
    /**
     * Transient, so Java serialization skips them; fullNameParts is rebuilt from fullName in
     * loadFromCursor.
     */
    private transient String[] fullNameParts;
    private transient String[] shortNameParts;

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public TribeModel() {
    }

    public void setTribeId(long tribeId) {
        this.tribeId = tribeId;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    // 由masterId的前缀与uid组成群主联系人
    @Override
    public IYWContact getTribeMaster() {
        IYWContact master = null;
        // Requires more than 8 characters. For an 11-character masterId, the first 8 become the
        // prefix passed to AccountInfoTools.getAppKey and the last 3 become the user id; an empty
        // id, or one of 8 characters or fewer, yields null.
        if (!TextUtils.isEmpty(masterId) && masterId.length() > 8) {
            String prefix = masterId.substring(0, 8);
            master = ContactFactory.createContact(masterId.substring(8), AccountInfoTools.getAppKey(prefix));
        }
        return master;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    private boolean loaded;
    /**
     * Starts at -1; toJson sends it along with the tribe id.
     */
    private int flag = -1;//群消息屏蔽位标记

    /**
     * Serializes as a one-element JSON array holding an object with tid and flag, e.g.
     * [{"tid":123,"flag":-1}] for a fresh model with id 123. On JSONException the warning is
     * logged and whatever the array holds is returned.
     */
    public String toJson() {
        JSONArray array = new JSONArray();
        JSONObject jArray = new JSONObject();
        try {
            jArray.put("tid", tribeId);
            jArray.put("flag", flag);
            array.put(jArray);
        } catch (JSONException e) {
            WxLog.w(TAG, e);
        }
        return array.toString();
    }

    /**
     * Builds the database row for this tribe, using the column names that loadFromCursor reads
     * back.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("tribeBulletin", tribeBulletin);
        cv.put("tribeDesc", tribeDesc);
        cv.put("tribeIcon", tribeIcon);
        cv.put("tribeid", tribeId);
        cv.put("tribeName", tribeName);
        cv.put("recType", msgRecType);
        cv.put("tribeType", getTribeType().type);
        // Packs two values into recType: msgRecType in the low 8 bits and atFlag from bit 8 up.
        // Example: msgRecType 2 and atFlag 1 give 2 | 256 = 258. The round trip holds only while
        // msgRecType stays within 0..255.
        cv.put("recType", msgRecType | (atFlag << 8));
        cv.put("type", cacheType);
        cv.put("checkMode", this.checkMode);
        cv.put("tribeRole",this.role);
        cv.put("tribeMemberCount",this.memberCount);
        // Without a master id the column is left out of the row. For a type-0 cache entry that is
        // not a chatting group, a debug log with a fresh RuntimeException also records the call
        // stack.
        if (!TextUtils.isEmpty(masterId)) {
            cv.put("master", masterId);
        } else {
            if (cacheType == 0 && tribeType != YWTribeType.CHATTING_GROUP.type) {
                WxLog.d(TAG, "masterId null tid :" + tribeId, new RuntimeException());
            }
        }

        cv.put("bulletin_last_modified", bulletinLastModified);
        cv.put("info_last_modified", infoLastModified);
        cv.put("member_last_modified", memberLastModified);
        // fullname, shortname and validatecode are only written when non-null, so the row gets no
        // value at all for a null one.
        if (this.fullName != null) {
            cv.put("fullname", this.fullName);
        }
        if (this.shortName != null) {
            cv.put("shortname", this.shortName);
        }
        if(this.validateCode != null) {
            cv.put("validatecode", this.validateCode);
        }
        cv.put("enableAtAll", this.enableAtAll);
        return cv;
    }

    /**
     * Reads the cursor's current row without moving it; a null cursor leaves the model unchanged.
     */
    public void loadFromCursor(Cursor cursor) {
        if (cursor != null) {
            tribeBulletin = cursor.getString(cursor.getColumnIndex("tribeBulletin"));
            tribeDesc = cursor.getString(cursor.getColumnIndex("tribeDesc"));
            tribeIcon = cursor.getString(cursor.getColumnIndex("tribeIcon"));
            tribeId = cursor.getLong(cursor.getColumnIndex("tribeid"));
            tribeName = cursor.getString(cursor.getColumnIndex("tribeName"));
            // Unpacks recType as written by toContentValues: 258 & 0xFF = 2 for msgRecType, and
            // 258 >> 8 = 1 for atFlag.
            msgRecType = cursor.getInt(cursor.getColumnIndex("recType")) & 0xFF;
            atFlag = cursor.getInt(cursor.getColumnIndex("recType")) >> 8;
            cacheType = cursor.getInt(cursor.getColumnIndex("type"));
            tribeType = cursor.getInt(cursor.getColumnIndex("tribeType"));
            checkMode = cursor.getInt(cursor.getColumnIndex("checkMode"));
            role = cursor.getString(cursor.getColumnIndex("tribeRole"));
            memberCount = cursor.getInt(cursor.getColumnIndex("tribeMemberCount"));
            masterId = cursor.getString(cursor.getColumnIndex("master"));
            infoLastModified = cursor.getInt(cursor.getColumnIndex("info_last_modified"));
            bulletinLastModified = cursor.getInt(cursor.getColumnIndex("bulletin_last_modified"));
            memberLastModified = cursor.getInt(cursor.getColumnIndex("member_last_modified"));
            shortName = cursor.getString(cursor.getColumnIndex("shortname"));
            fullName = cursor.getString(cursor.getColumnIndex("fullname"));

            if (this.fullName != null) {
                // Splits on the carriage-return separator, so a name with two parts joined by it
                // yields a two-element array.
                fullNameParts = fullName.split(NAME_SEPARATOR);
            }
            validateCode = cursor.getString(cursor.getColumnIndex("validatecode"));
            enableAtAll = cursor.getInt(cursor.getColumnIndex("enableAtAll"));

            getShowName();
            // Caches this tribe's receive type and @all flag under its tribe id in the shared
            // settings manager.
            TribeSettingsModel model = new TribeSettingsModel(tribeId, msgRecType, atFlag);
            PersonalSettingsManager.getInstance().getTribeSettingsCache().put(tribeId, model);

            WxLog.d(TAG, "masterId :" + masterId + "tid :" + tribeId);
        }
    }

    /**
     * Copies server fields from a Tribe and ignores a null tribe. The master id, full and short
     * names, cache type and validate code are not touched, so they keep their previous values.
     */
    public void loadFromTribe(Tribe tribe) {
        if (tribe != null) {
            tribeId = tribe.getTid();
            tribeName = tribe.getName();
            // An empty bulletin keeps the existing bulletin and its modification time, so both
            // change together or not at all.
            if (!TextUtils.isEmpty(tribe.getBulletin())) {
                tribeBulletin = tribe.getBulletin();
                bulletinLastModified = tribe.getBulletinLastModified();
            }
            // A null or empty icon is kept as is; otherwise the asynchronous tag suffix is
            // appended, so a URL u becomes u&wxasynTag=1.
            tribeIcon = TextUtils.isEmpty(tribe.getIcon()) ? tribe.getIcon() : tribe.getIcon() + ASYN_TAG_SUFFIX;
            infoLastModified = tribe.getInfolastModified();
            msgRecType = tribe.getRecvFlag();
            tribeDesc = tribe.getSign();
            tribeType = tribe.getTribeType();
            atFlag = tribe.getAtFlag();
            role = tribe.getRole();
            checkMode = tribe.getCheckMode();
            memberCount = tribe.getMemberCount();
            // Stored as 1 or 0; isEnableAtAll treats only 1 as enabled.
            enableAtAll = tribe.isEnableAtAll() ? 1 : 0;
        }
    }

    /**
     * Falls back to the tribe id as text when no name is set, e.g. 123 when tribeName is empty.
     * Debug builds also log the name with the caller's stack.
     */
    @Override
    public String getTribeName() {
        if (SysUtil.isDebug()) {
            WxLog.d(TAG + "@tribesys", "tribeName = " + tribeName + ";" + SysUtil.getCallStack(1, "android."));
        }
        return TextUtils.isEmpty(tribeName) ? String.valueOf(tribeId) : tribeName;
    }

    /**
     * In debug builds, logs the old and new names with the call stack before replacing the name.
     */
    public void setTribeName(String tribeName) {
        if (SysUtil.isDebug()) {
            WxLog.d(TAG + "@tribesys", "tribeName = " + this.tribeName + ">>>" + tribeName + ";" + SysUtil.getCallStack(1, "android."));
        }
        this.tribeName = tribeName;
    }

    @Override
    public String getTribeIcon() {
        return tribeIcon;
    }

    public void setTribeIcon(String tribeIcon) {
        this.tribeIcon = tribeIcon;
    }

    @Override
    public String getTribeDesc() {
        return tribeDesc;
    }

    public void setTribeDesc(String tribeDesc) {
        this.tribeDesc = tribeDesc;
    }

    public String getMasterRaw() {// 群主id，含前缀
        return masterId;
    }

    public void setMasterRaw(String masterId) {
        this.masterId = masterId;
    }

    /**
     * Strips the 8-character prefix from the raw master id; returns null unless the raw id is
     * longer than 8 characters.
     */
    @Override
    public String getMasterId() {
        String masterUserId = null;
        if (!TextUtils.isEmpty(masterId) && masterId.length() > 8) {
            masterUserId = masterId.substring(8);

        }
        return masterUserId;
    }

    public int getInfoLastModified() {
        return infoLastModified;
    }

    public void setInfoLastModified(int infoLastModified) {
        this.infoLastModified = infoLastModified;
    }

    @Override
    public String getTribeBulletin() {
        return tribeBulletin;
    }

    public void setTribeBulletin(String tribeBulletin) {
        this.tribeBulletin = tribeBulletin;
    }

    public int getBulletinLastModified() {
        return bulletinLastModified;
    }

    public void setBulletinLastModified(int bulletinLastModified) {
        this.bulletinLastModified = bulletinLastModified;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public long getTribeId() {
        return this.tribeId;
    }

    @Override
    public List<IContact> getTribeContacts(IWxCallback callback) {
        return null;
    }

    /**
     * Returns the raw name, which may be null, unlike getTribeName, which falls back to the id.
     */
    @Override
    public String getShowName() {
        return this.tribeName;
    }

    private int checkMode;

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    /**
     * Raw int form; getTribeCheckMode converts the same field to YWTribeCheckMode.
     */
    @Deprecated
    @Override
    public int getCheckMode() {
        return this.checkMode;
    }

    @Override
    public YWTribeCheckMode getTribeCheckMode() {
        return YWTribeCheckMode.getEnumType(checkMode);
    }

    /**
     * Converts the stored role string through YWTribeRole.getEnumDescription.
     */
    @Override
    public YWTribeRole getTribeRole() {
        return YWTribeRole.getEnumDescription(this.role);
    }
    public void setRole(String role) {
        this.role = role;
    }


    @Override
    public String getRole() {
        return this.role;
    }

    @Override
    public int getAtFlag() {
        return this.atFlag;
    }

    @Override
    public ITribe getTribeIntroduction(IWxCallback callback) {
        return null;
    }

    /**
     * Another name for the bulletin.
     */
    @Override
    public String getTribeNotice() {
        return this.getTribeBulletin();
    }

    @Override
    public int getMsgRecType() {
        return this.msgRecType;
    }

    /**
     * Any stored value other than 1, including one read from the database, counts as disabled.
     */
    @Override
    public boolean isEnableAtAll() {
        return enableAtAll == 1;
    }

    public void setEnableAtAll(boolean enableAtAll) {
        if(enableAtAll) this.enableAtAll = 1;
        else this.enableAtAll = 0;
    }
}
