/*
 * Common user model shared by people, contacts and tribes, covering ids, app key, type, block and
 * online flags, receive state and profile. The nested factory converts SDK records into ImUser or
 * ImGroup, singly or as lists. These records are tribe members, contacts, profile infos, tribes,
 * Wx contacts, database contacts and groups. The factory can also build a contact or a tribe from
 * bare ids.
 */
package android.alibaba.openatm.model;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

import java.util.List;

/**
 * 用户类
 */
public interface ImUser extends ImBaseModel {
    /**
     * 获取用户Id,会员id或非会员id
     *
     * @return
     */
    String getLongUserId();

    /**
     * 获取ImUser的基本应用id类型
     *
     * @return
     */
    String getAppKey();

    /**
     * 获取用户标示符
     *
     * @return
     */
    UserType getType();

    /**
     * 是否被屏蔽
     *
     * @return
     */
    boolean isBlock();

    /**
     * 是否在线
     *
     * @return
     */
    boolean isOnline();

    /**
     * 获取接受消息状态
     *
     * @return
     */
    int getReceiveState();

    /**
     * 获取Profile
     *
     * @return
     */
    ImUserProfile getUserProfile();

    /**
     * 用户类型枚举
     */
    enum UserType {
        //会员Account
        _TYPE_PERSON,

        //群
        _TYPE_TRIBE
    }

    /**
     * ImUser工厂接口
     */
    interface ImUserFactory {
        List<ImUser> createTribeContacts(List<WXTribeMember> contacts);

        List<ImUser> createContacts(List<IYWContact> contacts);

        ImUser createContact(IYWContact contact);

        List<ImUser> createYWProfileInfos(List<YWProfileInfo> ywProfileInfos);

        ImUser createYWProfileInfo(YWProfileInfo tribeMember);

        /**
         * Builds a user from plain strings without an SDK object, unlike the overload above.
         */
        ImUser createContact(String userId, String appKey, String source);

        ImUser createTribe(YWTribe contact);

        /**
         * Like the string form of createContact, this builds a tribe from ids and a nickname
         * without an SDK object.
         */
        ImUser createTribe(String appKey, String tribeId, String nickName);

        List<ImUser> createTribes(List<YWTribe> tribes);

        List<ImUser> createWxContacts(List<IWxContact> weixinContacts);

        List<ImUser> createDBContacts(List<IYWDBContact> dbContacts);

        /**
         * Groups come back as ImGroup, not ImUser.
         */
        ImGroup createGroup(IGroup group);

        List<ImGroup> createGroups(List<IGroup> groups);
    }
}
