/*
 * Shows the members of one group as a contact list built on FragmentContacts. newInstance stores
 * the group id and a style flag in the arguments, and initRuntimeEnv reads them back.
 * loadContactsAction fetches the members from the IM contacts service, turns each into a
 * ContactModel and keeps the original ImUser in mImUserHashMap. sortContacts later reads that map
 * to move the group owner (role 1) and the managers (role 2) ahead of everyone else.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.hermes.im.util.MemberSortUtils;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImTribeContact;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentGroupMembers extends FragmentContacts {
    private String mTargetId;

    /**
     * The two bundle keys must match the ones read in initRuntimeEnv.
     */
    public static FragmentGroupMembers newInstance(String targetId, boolean isMaterialDesignStyle){
        FragmentGroupMembers fragment = new FragmentGroupMembers();
        Bundle bundle = new Bundle();
        bundle.putString("_target_id", targetId);
        bundle.putBoolean("is_md_style", isMaterialDesignStyle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Without arguments mTargetId stays null and the server request is made with a null group
        // id.
        if(getArguments() != null) {
            mTargetId = getArguments().getString("_target_id");
            isMaterialStyle = getArguments().getBoolean("is_md_style");
        }
    }

    @Override
    protected View initContactsHeader() {
        // Returning null gives this list no header view of its own.
        return null;
    }

    @Override
    public void loadContactsAction(boolean pullDownRefresh) {
        // When the IM context or its contacts service is absent, nothing is requested and the list
        // is left as it was.
        if (ImContext.getInstance() != null && ImContext.getInstance().getContactsService() != null){
            ImContext.getInstance().
                    getContactsService().
                    getTribeMembersFromServer(mTargetId, new ImCallback<List<ImUser>>() {
                @Override
                public void onSuccess(List<ImUser> imTribeContactList) {
                    ArrayList<ContactModel> contactDataList = new ArrayList<ContactModel>();
                    for (ImUser tribeContact : imTribeContactList) {
                        // Each member's profile must be an ImContactProfile, because any other
                        // type makes this cast throw.
                        ImContactProfile profile = (ImContactProfile) tribeContact.getUserProfile();
                        ContactModel contactModel = new ContactModel();
                        contactModel.setLongId(tribeContact.getLongUserId());
                        contactModel.setFullName(profile.getFullName());
                        contactModel.setAvatar(profile.getAvatar());
                        contactModel.setCompanyName(profile.getCompanyName());
                        // The ImUser is kept under the model's id so that sortContacts can look up
                        // the member's group role from a list row.
                        mImUserHashMap.put(contactModel.getId(), tribeContact);
                        contactDataList.add(contactModel);
                    }
                    update(contactDataList, true);
                }

                @Override
                public void onError(Throwable e, String s) {

                }
            });
        }
    }

    @Override
    public List<ContactDataH> sortContacts(List<ContactDataH> contactList) {
        List<ContactDataH> retContactDataHList = new ArrayList<ContactDataH>(super.sortContacts(contactList));
        // 支持群主和管理员
        List<ContactDataH> mHostDataList = new ArrayList();
        List<ContactDataH> mManagerDataList = new ArrayList();

        // A row stays in the remainder, in the order the base sort gave it, if its user is missing
        // from the map, is not an ImTribeContact, or has a role other than 1 or 2.
        for(ContactDataH hi : retContactDataHList){
            ImUser data = mImUserHashMap.get(hi.getAtmContactData().getId());
            if(data instanceof ImTribeContact){
                ImTribeContact t = (ImTribeContact)data;
                if(t.getTribeRole() == 1) {
                    hi.setSortLetters("host");
                    hi.setItemViewType(1);
                    mHostDataList.add(hi);
                }else if(t.getTribeRole() == 2){
                    hi.setSortLetters("manager");
                    hi.setItemViewType(1);
                    mManagerDataList.add(hi);
                }
            }
        }
        // removeAll matches rows by equals, so the lifted rows no longer appear twice in the
        // result.
        retContactDataHList.removeAll(mHostDataList);
        retContactDataHList.removeAll(mManagerDataList);
        // 群主后面就是群管理员了
        Collections.sort(mHostDataList, MemberSortUtils.getContactDataHComparator());
        // Example: the base order is [C, D, A, B], A has role 1, and B and D have role 2. That
        // gives owners [A], managers B and D in comparator order, and remainder [C]. The result is
        // A, then B and D, then C.
        Collections.sort(mManagerDataList, MemberSortUtils.getContactDataHComparator());

        mHostDataList.addAll(mManagerDataList);
        mHostDataList.addAll(retContactDataHList);
        return mHostDataList;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the search header reacts, and it opens the member search for this same group id.
        if(viewId == R.id.id_search_group_item_hermes_contacts_header){
            AliSourcingHermesRouteImpl.getInstance().jumpToPageGroupMembersSearch(getActivity(), mTargetId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        super.removeSideBarTip();
    }

    @Override
    public int getLayoutContent() {
        // isMaterialStyle comes from the arguments read in initRuntimeEnv.
        return isMaterialStyle ? R.layout.fragment_hermes_contacts_material : R.layout.fragment_hermes_group_members;
    }
}
