/*
 * Adds supplementary contact details (avatar, company, full, first and last name) to ImUser
 * profiles, from a local cache and from the server. loadIntlContactInfoFromCache reads the cache
 * and merges it into the given users. For users still missing that pass ImUtils.isEnAliIntAccount
 * and were not asked before, it starts a background task. The task loads those users from the
 * server in batches, saves the result to the cache, and afterwards notifies the contacts service.
 * mAskedUserIds is shared by the calling thread and the background task; a batch that gets no
 * answer is taken back out of it so it can be asked again. The untyped interface methods cast
 * their arguments and forward to the typed overloads.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.ContactSupplementInfo;
import android.alibaba.hermes.im.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.openatm.service.ContactSupplementService;
import android.alibaba.openatm.util.ImUtils;
import android.support.annotation.Nullable;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pnf.this_.object.does.not.Exist;

public class PresenterContactSupplementServiceImpl implements ContactSupplementService {

    private final String TAG = getClass().getSimpleName();

    /** Users whose info was asked from the server: each is asked once, not at every list the screens build. */
    private final Set<String> mAskedUserIds = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public Object getIntlContactInfoFromCache(final Map imUserMap) {
        return loadIntlContactInfoFromCache(imUserMap);
    }

    @Override
    public Object getIntlContactInfoFromServer(final Map imUserMap) {
        return loadIntlContactInfoFromServer(imUserMap);
    }

    @Override
    public Map mergeInfo2ImUser(final Map imUserMap, Object data) {
        // data must be a ContactSupplementInfoList; any other type fails the cast with a
        // ClassCastException.
        return mergeInfo2ImUser(imUserMap, (ContactSupplementInfoList) data);
    }

    @Override
    public void saveIntlContact2Cache(Object data) {
        saveIntlContact2Cache((ContactSupplementInfoList) data);
    }


    @Nullable
    public ContactSupplementInfoList loadIntlContactInfoFromCache(final Map<String, ImUser> imUserMap) {
        ContactSupplementInfoList contactSupplementInfoList = null;
        // The cache is looked up by the keys of imUserMap, which mergeInfo2ImUser compares against
        // each entry's loginId.
        contactSupplementInfoList = BizChat.getInstance().getIntlContactInfoFromCache(new ArrayList<String>(imUserMap.keySet()));
        if (contactSupplementInfoList == null) {
            // A null cache result becomes an empty list, so every user is left unmatched and the
            // caller still gets a list back.
            contactSupplementInfoList = new ContactSupplementInfoList();
        }
        Map<String, ImUser> leftImUserMap = mergeInfo2ImUser(imUserMap, contactSupplementInfoList);
        // users without cached info: fetch the enAli ones not asked yet from the server in the background
        if (leftImUserMap != null && !leftImUserMap.isEmpty()) {
            Map<String, ImUser> enAliUsers = new HashMap<>();
            for (ImUser imUser : leftImUserMap.values()) {
                // isEnAliIntAccount is checked first, so other users are never recorded. Set.add
                // returns false for an id already present, so testing and recording happen in one
                // call.
                if (ImUtils.isEnAliIntAccount(imUser) && mAskedUserIds.add(imUser.getId())) {
                    enAliUsers.put(imUser.getId(), imUser);
                }
            }
            if (!enAliUsers.isEmpty()) {
                getIntlContactInfoFromServerAsync(enAliUsers);
            }
        }
        return contactSupplementInfoList;
    }

    /**
     * Loads the supplement info from the server, requesting at most 50 ids per call.
     */
    public ContactSupplementInfoList loadIntlContactInfoFromServer(final Map<String, ImUser> imUserMap) {
        List<String> userIds = new ArrayList(imUserMap.keySet());
        ContactSupplementInfoList contactSupplementInfoListLocal = null;
        if (contactSupplementInfoListLocal == null) {
            contactSupplementInfoListLocal = new ContactSupplementInfoList();
        }
        ArrayList<ContactSupplementInfo> infos = new ArrayList<>();
        int max = 50;
        // Batches of 50 ids: 120 ids give the ranges [0,50), [50,100) and [100,120), the last one
        // cut at the list size.
        for (int i = 0; i < userIds.size(); i += max){
            int toIndex = i + max;
            if (toIndex > userIds.size()){
                toIndex = userIds.size();
            }
            ContactSupplementInfoList contactSupplementInfoList;
            // Exceptions are caught per batch, so one failed batch does not stop the others; the
            // result holds only the batches that answered.
            try {
                contactSupplementInfoList = BizChat.getInstance().getIntlContactInfoFromServer(new ArrayList<>(userIds.subList(i, toIndex)));
            } catch (InvokeException e) {
                e.printStackTrace();
                contactSupplementInfoList = null;
            } catch (ServerStatusException e) {
                e.printStackTrace();
                contactSupplementInfoList = null;
            }
            if (contactSupplementInfoList == null) {
                // not answered (offline, or signed out meanwhile): asked again at the next list
                mAskedUserIds.removeAll(userIds.subList(i, toIndex));
            }
            if(contactSupplementInfoList != null && contactSupplementInfoList.getLstAccount() != null)
                infos.addAll(contactSupplementInfoList.getLstAccount());

        }

        contactSupplementInfoListLocal.getLstAccount().addAll(infos);


        return contactSupplementInfoListLocal;
    }

    @Override
    public void getIntlContactInfoFromServerAsync(final Map imUserMap) {
        // Runs the server load and cache save off the calling thread through the graphics
        // library's AsyncTask.
        new GetContactSupplementAsyncTask(imUserMap).execute(2);
    }


    /**
     * Inner class, so it uses the outer instance's load, save and mAskedUserIds.
     */
    public class GetContactSupplementAsyncTask extends AsyncTask<Void, Void, ContactSupplementInfoList> {
        Map<String, ImUser> mImUserMap;
        List<String> userIds;

        public GetContactSupplementAsyncTask(Map<String, ImUser> imUserMap) {
            mImUserMap = imUserMap;
            userIds = new ArrayList<>(imUserMap.keySet());
        }

        @Override
        protected ContactSupplementInfoList doInBackground(Void... voids) {
            ContactSupplementInfoList contactSupplementInfoList = loadIntlContactInfoFromServer(mImUserMap);
            // The cache is written before onPostExecute sends the notification, so listeners that
            // reload see the new data.
            saveIntlContact2Cache(contactSupplementInfoList);
            return contactSupplementInfoList;
        }

        @Override
        protected void onPostExecute(ContactSupplementInfoList contactSupplementInfoList) {
            super.onPostExecute(contactSupplementInfoList);
            ImContext.getInstance().getContactsService().notifyContactSupplement();

        }
    }

    public void saveIntlContact2Cache(ContactSupplementInfoList contactSupplementInfoList) {
        BizChat.getInstance().saveIntlContactInfo(contactSupplementInfoList);
    }


    public Map<String, ImUser> mergeInfo2ImUser(final Map<String, ImUser> imUserMap, ContactSupplementInfoList contactSupplementInfoList) {
        // With no list the whole input map is returned, meaning no user was matched.
        if (contactSupplementInfoList != null) {
            return   mergeInfo2ImUser(imUserMap, contactSupplementInfoList.getLstAccount());
        }
        return imUserMap;
    }

    /**
     * Copies the supplement info into the matching users.
     * @return the users for which no supplement info was found
     */
    @Override
    public Map mergeInfo2ImUser(final Map imUserMap, List lstAccounts) {
        List<String> userIds = new ArrayList<>();
        // The input map is copied, so it is never changed; matched users are removed only from the
        // copy.
        Map<String, ImUser> leftImUserMap = new HashMap<String, ImUser>(imUserMap);
        if (lstAccounts != null) {
            for (ContactSupplementInfo contactSupplementInfo : (List<ContactSupplementInfo>)lstAccounts) {

                // Entries are matched by loginId; an entry whose loginId is not a key of imUserMap
                // is skipped.
                ImUser originImUser = (ImUser) imUserMap.get(contactSupplementInfo.loginId);

                if (originImUser != null) {
                    leftImUserMap.remove(contactSupplementInfo.loginId);
                    // Only person-type users get the profile fields, but users of any type count
                    // as found and leave the returned map.
                    if (ImUser.UserType._TYPE_PERSON.equals(originImUser.getType())) {
                        ( (ImContactProfile) originImUser.getUserProfile()).setAvatar(contactSupplementInfo.portraitPath)
                                .setCompanyName(contactSupplementInfo.companyName)
                                .setFullName(contactSupplementInfo.fullName)
                                .setFirstName(contactSupplementInfo.firstName)
                                .setLastName(contactSupplementInfo.lastName);

                    }
                    // Entries whose expireTime lies more than 10 hours (10 * 60 * 60 * 1000 =
                    // 36,000,000 ms) before now have their accountId added to userIds.
                    if (System.currentTimeMillis() - contactSupplementInfo.expireTime > 10 * 60 * 60 * 1000) {
                        userIds.add(contactSupplementInfo.accountId);
                    }
                }
            }

        }
        // Every unmatched key is also appended to userIds; the method returns the unmatched map
        // itself.
        Set<String> leftKeys = leftImUserMap.keySet();
        for (String leftKey : leftKeys) {
            userIds.add(leftKey);
        }
        return leftImUserMap;
    }

}
