/*
 * Converts SDK contacts, tribe members, tribes, contact groups and cloud profile records into the
 * ImUser and ImGroup models used by the rest of the IM layer. Contact conversion takes two steps.
 * First, createContactWithoutMerge builds a WxImContact whose profile comes from
 * WxImContactProfileFactory. Then mergeInfo hands the batch to the app's ContactSupplementService
 * to fill in cached details. The list methods build every contact first and merge once per list,
 * while createContact(IYWContact) merges a list of one; tribes, tribe members and cloud profiles
 * are built directly and never merged.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.openim.model.WxImContact;
import android.alibaba.openatm.openim.model.WxImContactProfile;
import android.alibaba.openatm.openim.model.WxImGroup;
import android.alibaba.openatm.openim.model.WxImTribe;
import android.alibaba.openatm.openim.model.WxImTribeContact;
import android.alibaba.openatm.service.ContactSupplementService;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeRole;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxImUserFactory implements ImUser.ImUserFactory {


    private static WxImUserFactory singleton = null;

    public static ImUser.ImUserFactory getInstance() {
        if (singleton == null) {
            singleton = new WxImUserFactory();
        }
        return singleton;
    }

    @Override
    public List<ImUser> createContacts(List<IYWContact> ywcontacts) {
        ArrayList<ImUser> resultList = new ArrayList<ImUser>();
        // Null entries and the one fixed user id compared here are skipped, so the result can be
        // shorter than the input; the list itself must be non-null, and the merge runs once over
        // the finished result.
        for (IYWContact ywcontact : ywcontacts) {
            if (ywcontact != null && !TextUtils.equals(ywcontact.getUserId(), "阿里无线团队")) {
                ImUser wxImContact = createContactWithoutMerge(ywcontact);
                resultList.add(wxImContact);
            }
        }
        mergeInfo(resultList);
        return resultList;
    }

    @Override
    public List<ImUser> createWxContacts(List<IWxContact> ywcontacts) {
        ArrayList<ImUser> resultList = new ArrayList<ImUser>();
        // IWxContact entries are read through IYWContact, which IWxContact extends, and go through
        // the same filter and single merge as createContacts.
        for (IYWContact ywcontact : ywcontacts) {
            if (ywcontact != null && !TextUtils.equals(ywcontact.getUserId(), "阿里无线团队")) {
                ImUser wxImContact = createContactWithoutMerge(ywcontact);
                resultList.add(wxImContact);
            }
        }
        mergeInfo(resultList);
        return resultList;
    }

    @Override
    public List<ImUser> createDBContacts(List<IYWDBContact> ywcontacts) {
        ArrayList<ImUser> resultList = new ArrayList<ImUser>();
        // Same filtering and single merge as createContacts, applied to IYWDBContact entries.
        for (IYWDBContact ywcontact : ywcontacts) {
            if (ywcontact != null && !TextUtils.equals(ywcontact.getUserId(), "阿里无线团队")) {
                ImUser wxImContact = createContactWithoutMerge(ywcontact);
                resultList.add(wxImContact);
            }
        }
        mergeInfo(resultList);
        return resultList;
    }

    @Override
    public ImUser createContact(String userId, String appKey, String source) {
        // Builds a bare contact whose display name is the source argument; no cache merge runs, so
        // no other profile fields are filled.
        WxImContactProfile profile = new WxImContactProfile().setFullName(source);
        WxImContact contact = new WxImContact();
        contact.setId(userId);
        contact.setAppKey(appKey);
        contact.setImUserProfile(profile);
        return contact;
    }

    @Override
    public ImUser createTribe(String userId, String appKey, String source) {
        return null;
    }

    public ImUser createTribeContacts(WXTribeMember member) {
        WxImTribeContact contact = new WxImTribeContact();
        contact.setId(member.getUserId());

        // 1: 群主, 2: 管理员, 4: 普通成员
        int tribeRole = 4;
        // Any role string matching neither the host nor the manager description, null included,
        // keeps the default 4.
        String role = member.getRole();
        if (TextUtils.equals(role, YWTribeRole.TRIBE_HOST.description)) {
            tribeRole = 1;
        } else if (TextUtils.equals(role, YWTribeRole.TRIBE_MANAGER.description)) {
            tribeRole = 2;
        }

        contact.setTribeRole(tribeRole);
        contact.setTribeNick(member.getTribeNick());
        contact.setAppKey(member.getAppKey());

        WxImContactProfile profile = new WxImContactProfile();
        profile.setFullName(member.getShowName());
        profile.setAvatar(member.getAvatarPath());
        contact.setImUserProfile(profile);
        return contact;
    }

    @Override
    public List<ImUser> createTribeContacts(List<WXTribeMember> contacts) {
        // Capacity matches the input size; a null or empty list returns an empty list, and entries
        // are converted with no null check.
        ArrayList<ImUser> resultList = new ArrayList<ImUser>(contacts == null ? 0 : contacts.size());
        if (contacts == null || contacts.isEmpty()) {
            return resultList;
        }

        for (WXTribeMember wxTribeMember : contacts) {
            ImUser wxImContact = createTribeContacts(wxTribeMember);
            resultList.add(wxImContact);
        }
        return resultList;
    }

    @Override
    public List<ImUser> createTribes(List<YWTribe> tribes) {
        ArrayList<ImUser> resultList = new ArrayList<ImUser>();
        if (tribes == null) {
            return resultList;
        }
        for (YWTribe tribe : tribes) {
            // A null tribe makes createTribe return null, as does a tribe whose profile cannot be
            // built, and either is skipped.
            ImUser imContact = WxImUserFactory.getInstance().createTribe(tribe);
            if (imContact != null) {
                resultList.add(imContact);
            }
        }
        return resultList;
    }

    @Override
    public ImUser createContact(IYWContact contact) {
        // Merges through a one-element list so a single contact gets the same cache fill-in as the
        // batch methods.
        ImUser wxImContact = createContactWithoutMerge(contact);
        ArrayList<ImUser> tmpList = new ArrayList<ImUser>();
        tmpList.add(wxImContact);
        mergeInfo(tmpList);

        return wxImContact;
    }

    public ImUser createContactWithoutMerge(IYWContact contact) {
        WxImContact imContact = new WxImContact();
        // A null contact gives an empty WxImContact, never null.
        if (contact != null) {
            imContact.setImUserProfile(WxImContactProfileFactory.getInstance().createContactProfile(contact));
            imContact.setId(contact.getUserId());
            imContact.setAppKey(contact.getAppKey());
            // The group id is read only from the concrete Contact class; other implementations
            // leave it unset.
            if (contact instanceof Contact){
                imContact.setGroupId(String.valueOf(((Contact)contact).getGroupId()));
            }
        }
        return imContact;

    }

    @Override
    public ImUser createTribe(YWTribe tribe) {
        WxImTribe imTribe = null;
        if (tribe == null) {
            return null;
        } else {
            imTribe = new WxImTribe();

            ImUserProfile profile = WxImContactProfileFactory.getInstance().createTribeProfile(tribe);
            // createTribeProfile is non-null for any non-null tribe, so this is the normal path;
            // the return null below covers only a missing profile.
            if (profile != null) {
                imTribe.setImUserProfile(profile);
                imTribe.setId(String.valueOf(tribe.getTribeId()));

                imTribe.setMessageReceiveType(tribe.getMsgRecType());
                return imTribe;
            }
        }

        return null;
    }

    @Override
    public List<ImGroup> createGroups(List<IGroup> groups) {
        ArrayList<ImGroup> resultList = new ArrayList<ImGroup>();
        // Each group is converted in order; the list and its entries must be non-null.
        for (IGroup group : groups) {
            resultList.add(createGroup(group));
        }
        return resultList;
    }

    @Override
    public ImGroup createGroup(IGroup group) {
        WxImGroup imGroup = new WxImGroup();
        imGroup.setId(String.valueOf(group.getId()))
            .setName(group.getName())
            .setParentId(String.valueOf(group.getParentId()));
        // Members go through createWxContacts, so each group's contacts are filtered and merged as
        // one batch, giving one merge per group.
        imGroup.setContacts(WxImUserFactory.getInstance().createWxContacts(group.getContacts()));
        return imGroup;
    }

    @Override
    public ImUser createYWProfileInfo(YWProfileInfo profileInfo) {
        WxImContact imContact = new WxImContact();
        imContact.setId(profileInfo.userId);
        imContact.setAppKey(profileInfo.appkey);

        WxImContactProfile imProfile = new WxImContactProfile();
        imProfile.setAvatar(profileInfo.icon)
                .setEmail(profileInfo.email)
                .setMobile(profileInfo.mobile)
        ;
        // The nickname is the display name, falling back to the user id when empty, as in
        // WxImContactProfileFactory.
        if (!TextUtils.isEmpty(profileInfo.nick)) {
            imProfile.setFullName(profileInfo.nick);
        } else {
            imProfile.setFullName(profileInfo.userId);
        }
        imContact.setImUserProfile(imProfile);
        return imContact;
    }

    @Override
    public List<ImUser> createYWProfileInfos(List<YWProfileInfo> profileInfos) {
        ArrayList<ImUser> resultList = new ArrayList<ImUser>();
        // A null input returns an empty list.
        if (profileInfos != null) {
            for (YWProfileInfo info : profileInfos) {
                resultList.add(createYWProfileInfo(info));
            }
            return resultList;
        }
        return resultList;
    }

    /**
     * Fills cached details into contacts after they are built; it returns nothing and works only
     * through the objects it passes on.
     */
    void mergeInfo(List<ImUser> list) {
        ContactSupplementService service = ImContext.getInstance().getContactSupplementService();
        // With no supplement service registered, the contacts are left as built.
        if (service!=null){
            List<String> userids = new ArrayList<String>();
            // Keyed by user id, so contacts sharing an id collapse to the last one; the values are
            // the list's own objects, not copies, so the service works on the same instances the
            // caller receives.
            Map<String, ImUser> contacts = new HashMap<String, ImUser>();
            for (ImUser contact : list) {
                userids.add(contact.getId());
                contacts.put(contact.getId(), contact);
            }
            // 从缓存补充联系人信息
            service.getIntlContactInfoFromCache(contacts);
        }
    }
}
