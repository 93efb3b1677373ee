package com.alibaba.mobileim.lib.presenter.contact;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.List;
import java.util.Map;

import unnamed.ContactsCache;
import unnamed.GroupModel;

/**
 * Contact operations. Results mostly arrive through IWxCallback, while getContact(String) reads
 * only the cache. TYPE_BLACK 1, TYPE_STRANGE 256 and TYPE_FRIEND 4096 are each a single distinct
 * bit (0x1, 0x100, 0x1000).
 */
public interface IContactManager {

    //(联系人类型),(256陌生人,4096好友)(1黑名单)
    //联系人类型 陌生人
    public static final int TYPE_STRANGE = 256;
    //联系人类型 好友
    public static final int TYPE_FRIEND = 4096;
    //联系人类型 黑名单
    public static final int TYPE_BLACK = 1;

    /**
     * 获取联系人
     *
     * @param id
     * @param callback
     * @return
     */
    public IContact getContact(String id, IWxCallback callback);

    /**
     * 获取缓存中联系人
     *
     * @param id
     * @return
     */
    public IWxContact getContact(String id);

    /**
     * 获取某种类型所有联系人
     *
     * @return
     */
    public List<Contact> getContacts(int type);

    /**
     * 获取指定联系人 通过userid,返回的contact可能是用户，也有可能是群，也有可能是service contact
     *
     * @param ids
     * @return
     */
    public List<IWxContact> getContacts(String[] ids);


    public List<IGroup> getGroupContacts();

    /**
     * Pass the same listener instance to unRegisterContactsListener to remove it.
     */
    public void registerContactsListener(IContactListListener contactslistener);

    public void unRegisterContactsListener(IContactListListener contactslistener);

    /**
     * 添加联系人
     *
     * @param contact        要添加的联系人
     * @param recReason
     * @param recExtra       添加时携带的扩展请求字段
     * @param callback       回调
     * @param contactAddType
     */
    public void addContact(IContact contact, String recReason, String recExtra, IWxCallback callback, WXType.WXAddContactType contactAddType);

    /**
     * 删除联系人
     *
     * @param id       要删除的id
     * @param callback 回调
     */
    public void delContact(String id, IWxCallback callback);

    /**
     * 变更联系人信息，包括拉黑，备注名变更,同意加好友
     *
     * @param id
     * @param remark
     * @param recExtra
     * @param confirm
     * @param op
     * @param callback
     */
    public void changeContactInfo(String id, String remark, String recExtra, long confirm, WXType.WxContactOperate op, IWxCallback callback);

    /**
     * 修改联系人备注名
     *
     * @param id
     * @param remark
     * @param callback
     */
    public void chgContactRemark(String id, String remark, IWxCallback callback);

    /**
     * 同意添加联系人请求
     *
     * @param contact
     * @param remark
     * @param needUpdateContact
     * @param callback
     */
    public void ackAddContact(final IContact contact, String remark, boolean needUpdateContact, final IWxCallback callback);

    /**
     * 获取联系人动态拓展字段
     *
     * @param contactIds
     * @param contacts
     * @param callback
     */
    public void getCasContact(List<String> contactIds,final List<String> contacts,final IWxCallback callback);

    /**
     * 设置联系人动态拓展字段
     *
     * @param contactId
     * @param casValues
     * @param callback
     */
    public void setCasContact(String contactId, Map<String, String> casValues, final IWxCallback callback);

    public long getContactsChangeTimeStamp();

    /**
     * 设置联系人添加是否需要验证
     *
     * @param isNeedVerify
     * @param callback
     */
    public void setContactAddNeedVerify(boolean isNeedVerify, final IWxCallback callback);

    /**
     * 黑名单添加人员
     *
     * @param id
     * @param callback
     */
    public void blockContact(String id, final IWxCallback callback);

    /**
     * Unlike blockContact, which takes an id, unblocking takes the contact object.
     */
    public void unBlockContact(IContact contact, final IWxCallback callback);

    /**
     * 系统消息，转换联系人事件
     * @param msg
     */
    public void updateContactSystemMessage(YWMessage msg);
    public void onChange(int type);

    /**同步联系人，分批同步*/
    public void syncContacts(int position,final IWxCallback callback);
    /**
     * Uses the same position-based batching as syncContacts, with a forceSync flag added.
     */
    public void syncBlackContacts(int position,final IWxCallback callback, boolean forceSync);

    /**
     * 同步联系人信息
     */
    public void syncContactsInfo(List<String> contactIds,IWxCallback callback);

    /**
     * 添加分组
     */
    public void addGroup(int groupID,String name,IWxCallback callback);
    public void getGroupListFromServer(final IWxCallback callback);

    //获取联系人列表缓存对象
    public ContactsCache getContactsCache();

    public Map<String, Long> getOnlineCache();

    public YWRichContentContact getOrCreateRichContentContactFromContactCache(String id);

    /**
     * Groups are removed by Long ids here, while addGroup takes an int id.
     */
    public void delGroup(List<Long> aliasGroup, IWxCallback callback);
    /**
     * type qualifies the change applied to the given GroupModel list.
     */
    public void changeGroup(List<GroupModel> groups, int type, IWxCallback callback);

    /**
     * Pair with removeContactOperateNotifyListener, using the same instance.
     */
    public void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener);
    public void removeContactOperateNotifyListener(IYWContactOperateNotifyListener listener);

    //同步客服在线状态
    public void syncContactsOnlineStatus(List<String> userIds, IWxCallback callback);

    /**
     * Pair with removeContactCacheUpdateListener, using the same instance.
     */
    public void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener);
    public void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener);

}
