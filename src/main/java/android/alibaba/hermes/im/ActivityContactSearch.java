/*
 * Provides a contact search screen: each start loads all person contacts on a background task into
 * a master list, and each edit of the search box runs a filter over that list whose matches,
 * sorted by name, replace the displayed list. The master list, the displayed list and the
 * isSearching flag are shared by the loader, the filter and the delete callback. notifyList reruns
 * the current query when contacts arrive during a search. A long press offers removal of a
 * contact, and the service's success callback drops it from both lists.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterContactSearch;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.util.ScreenSizeUtil;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.SoftInputUtil;
import unnamed.StringUtil;

/**
 * Acts as its own delete callback, supplement listener, click listener and list item listener, so
 * all these events arrive at the methods below.
 */
public class ActivityContactSearch extends ActivityAtmBase implements ImCallback<ImUser>,
        ContactsService.ContactSupplementListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected EditText mEditSearchbox;
    protected TextView mSearchCancelButton;
    protected View mButtonClear;
    /**
     * Read and reset by onClickCancelAction; when true, the cancel path hides the keyboard before
     * going back.
     */
    protected boolean isInputMethodActive;

    /**
     * Filter
     */
    private TextWatcher mFilterTextWatcher;

    /**
     * Set only from the editor action, to the trimmed non-empty text, and reset to empty when the
     * box is emptied; the live query is mSuggestionWord.
     */
    protected String mSearchKeyword;
    private ListView mListContactSearch;
    private TextView mViewSearchNoMatch;

    private AdapterContactSearch mAdapterContactSearch;
    private String mSuggestionWord = "";
    /**
     * Displayed list handed to the adapter; the filter rebuilds it in place from
     * mContactListTotal, so the adapter keeps the same instance.
     */
    private ArrayList<ImUser> mContactList = new ArrayList<ImUser>();
    /**
     * Master list of all loaded contacts; notifyList replaces the instance rather than editing it.
     */
    private ArrayList<ImUser> mContactListTotal = new ArrayList<ImUser>();

    /**
     * Filled by id on the loader's worker thread; a repeated id keeps the last contact read.
     */
    private HashMap<String, ImUser> mImUserHashMap = new HashMap<String, ImUser>();
    /**
     * True while a non-empty query is shown; notifyList uses it to rerun the query after a reload.
     */
    private boolean isSearching = false;

    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard to be shown whenever this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if (isNeedFlipAnimation()) {
            overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        }
        // Paired with the removal in onDestroy; until then, supplement updates redraw the list.
        ImContext.getInstance().getContactsService().addContactSupplementListener(ActivityContactSearch.this);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mAdapterContactSearch = new AdapterContactSearch(this);
        // Installs SimpleFilter as the adapter's filter; its results are written back into this
        // activity's lists.
        mAdapterContactSearch.setFilter(new SimpleFilter());
        mListContactSearch = (ListView) findViewById(R.id.id_list_activity_hermes_contacts_search);
        mListContactSearch.setOnItemClickListener(this);
        mListContactSearch.setOnItemLongClickListener(this);
        mListContactSearch.setAdapter(mAdapterContactSearch);

        mViewSearchNoMatch = (TextView) findViewById(R.id.id_empty_activity_hermes_contacts_search);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_contacts_search;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return !isMaterialDesign();
    }

    @Override
    protected int getAppbarLayout() {
        return R.layout.appbar_base;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.toolbar_custom_view_search;
    }

    @Override
    protected boolean isHeaderNeedChanged() {
        return false;
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
        mFilterTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A non-empty edit shows the clear button and logs the text. An emptied box hides
                // the button with INVISIBLE, which keeps its layout space, and resets both
                // keywords.
                if (s != null && s.length() > 0) {
                    mButtonClear.setVisibility(View.VISIBLE);
                    mSuggestionWord = s.toString();
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("Search", "StartSearch", "keyword=" + mSuggestionWord, 0);
                } else {
                    mButtonClear.setVisibility(View.INVISIBLE);
                    mSuggestionWord = "";
                    mSearchKeyword = "";
                }
                // Passes the word to the adapter on every edit, the empty string included.
                mAdapterContactSearch.quickSearch(mSuggestionWord);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        initCustomTitleControl();
    }

    private void initCustomTitleControl() {
        // Material layouts use the toolbar's edit text and custom view. Other layouts use the
        // header search box, the only one with a cancel button, so mSearchCancelButton stays null
        // in material mode.
        if (isMaterialDesign()) {
            mEditSearchbox = (EditText) findViewById(R.id.toolbar_edit_text);
            mButtonClear = findViewById(R.id.toolbar_view_custom);
        } else {
            mEditSearchbox = (EditText) findViewById(R.id.id_ctrl_searcher_box_edit);
            mButtonClear = findViewById(R.id.id_ctrl_searcher_box_clear);
            mSearchCancelButton = (TextView) findViewById(R.id.id_ctrl_searcher_box_cancel);
            mSearchCancelButton.setOnClickListener(ActivityContactSearch.this);
        }
        mEditSearchbox.addTextChangedListener(mFilterTextWatcher);
        mEditSearchbox
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // The editor action only records the trimmed keyword for analytics,
                        // because filtering is already driven by the text watcher. Returning true
                        // consumes every editor action, even on an empty box.
                        String strSearch = v.getText().toString().trim();
                        if (!StringUtil.isEmpty(strSearch)) {
                            mSearchKeyword = strSearch;
                            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("Search", "StartSearch", "keyword=" + mSearchKeyword, 0);
                        }
                        return true;
                    }
                });

        mEditSearchbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mButtonClear.setOnClickListener(ActivityContactSearch.this);
    }

    @Override
    public boolean isNeedWindowActionModeOverlay() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ImUser contact = (ImUser) parent.getItemAtPosition(position);

        if (contact != null) {
            // Both branches open the profile; the click event is logged only for contacts not
            // blocked in local data.
            if (ImContext.getInstance().getContactsService().isBlockContactInLocal(contact)) {
                jumpToProfilePage(contact);
            } else {
                jumpToProfilePage(contact);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("Search", "Clickmember", contact.getId(), 0);
            }
        }
    }

    protected void jumpToProfilePage(ImUser imUser) {
        AliSourcingHermesRouteImpl.getInstance().jumpToPageContactProfile(this, imUser);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null) {
            ImUser contact = (ImUser) parent.getItemAtPosition(position);
            if (contact != null) {
                // Opens the remove menu for the pressed contact; returning true below consumes the
                // long press so the item click does not also fire.
                showDialogContextMenu(contact.getUserProfile().getFullName(), contact.getId());
            }
        }

        return true;
    }

    private void showDialogContextMenu(String name, final String contactId) {
        final DialogContextMenu dialogContextMenu = new DialogContextMenu(ActivityContactSearch.this);

        ArrayList<String> menuList = new ArrayList<String>();
        menuList.add(getString(R.string.im_contact_remove));
        dialogContextMenu.setMenuArray(menuList);

        dialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The menu is dismissed first; the chosen text is then matched against the remove
                // string to pick the action.
                dialogContextMenu.dismiss();

                if (dialogContextMenu.getItem(position).equals(getString(R.string.im_contact_remove))) {
                    deleteFriend(contactId);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("Search", "Member", contactId, 0);
                }
            }
        });

        dialogContextMenu.show();
    }

    private void deleteFriend(String contactId) {
        // Empty ids are skipped; the result returns to this activity's onSuccess or onError.
        if (!TextUtils.isEmpty(contactId)) {
            ImContext.getInstance().getContactsService().deleteUser(contactId, this);
        }
    }

    @Override
    public void onDestroy() {

        // Drops anything still queued on mHandler and unregisters the listener before the base
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        ImContext.getInstance().getContactsService().removeContactSupplementListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The cancel id exists only in the non-material header. Both clear-button ids empty the
        // box, which through the text watcher resets the search.
        if (viewId == R.id.id_ctrl_searcher_box_cancel) {
            onClickCancelAction();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Search", "Cancel", "", 0);
        } else if (viewId == R.id.id_ctrl_searcher_box_clear || viewId == R.id.toolbar_view_custom) {
            mEditSearchbox.setText("");
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Search", "Clear", "", 0);
        }
    }

    private void onClickCancelAction() {
        // Hides the keyboard only when the flag says it is up, then leaves through back
        // navigation.
        if (isInputMethodActive) {
            isInputMethodActive = false;
            SoftInputUtil.hideKeyboard(getApplicationContext());
        }
        onBackPressed();
    }

    @Override
    protected int getLayoutHeader() {
        return R.layout.layout_activity_search_title_custom;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads contacts on every start, so returning from a profile shows current data.
        getContactAndGroup();
    }

    public void getContactAndGroup() {

        GetMemberAsyncTask getMemberAsyncTask = new GetMemberAsyncTask();
        getMemberAsyncTask.execute(2);

    }

    public List<ImUser> getContactsData() {

        // Lists only person-type contacts; called from GetMemberAsyncTask's background step.
        return ImContext.getInstance().getContactsService().listAll(ImUser.UserType._TYPE_PERSON, null);
    }

    /**
     * Always clears the displayed list, and the master list only when isData is true; each call in
     * this class passes false.
     */
    private void grpClear(boolean isData) {
        mContactList.clear();
        if (isData) {
            mContactListTotal.clear();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {

        // Created lazily on first request and reused afterwards.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Search", "Z05");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onSuccess(ImUser imUser) {
        ImUser removeUser = null;
        // Matches by id rather than by object identity. The loop runs to the end, so with
        // duplicate ids the last match is the one removed.
        for (ImUser user : mContactListTotal) {
            if (TextUtils.equals(user.getId(), imUser.getId())) {
                removeUser = user;
            }
        }
        if (removeUser != null) {
            mContactListTotal.remove(removeUser);
            // The same object is removed from the displayed list, so a shown result vanishes
            // without rerunning the filter.
            mContactList.remove(removeUser);
        }

        mAdapterContactSearch.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable error, String extInfo) {

    }


    @Override
    public void onContactSupplementUpdate() {
        // Only redraws; the lists themselves are unchanged.
        mAdapterContactSearch.notifyDataSetChanged();
    }

    public void notifyList(List<ImUser> contactList) {
        // The full list is swapped for a new one, so each load replaces the contacts instead of
        // adding to them, and a filter still reading the previous list is not disturbed.
        grpClear(false);

        mContactListTotal = new ArrayList<ImUser>(contactList);
        mAdapterContactSearch.setArrayList(mContactList);
        mAdapterContactSearch.notifyDataSetChanged();
        // When a query is active, it is rerun against the new master list so the shown matches
        // reflect the reload; otherwise the displayed list stays empty.
        if (isSearching && mEditSearchbox != null) {
            mAdapterContactSearch.quickSearch(mEditSearchbox.getText().toString());
        }
    }

    public class GetMemberAsyncTask extends AsyncTask<Void, Void, List<ImUser>> {
        @Override
        protected List<ImUser> doInBackground(Void... params) {

            List<ImUser> contactList = getContactsData();

            // The map is rebuilt from scratch on each load.
            mImUserHashMap.clear();
            for (ImUser imUser : contactList) {
                mImUserHashMap.put(imUser.getId(), imUser);
            }

            return contactList;

        }

        @Override
        protected void onPostExecute(List<ImUser> ImUsers) {
            super.onPostExecute(ImUsers);
            notifyList(ImUsers);
        }
    }

    @SuppressLint("DefaultLocale")
    public class PinyinComparator implements Comparator<ImUser> {

        @Override
        public int compare(ImUser imuser1, ImUser imuser2) {

            // Each name is reduced to a sort label. A null, empty or blank name becomes "". A name whose
            // first non-blank character is not A-Z (checked case-insensitively) becomes "#". Any
            // other name is used as it is.
            String label = imuser1.getUserProfile().getFullName();
            if (TextUtils.isEmpty(label) || label.trim().length() == 0) {
                label = "";
            } else {
                if (!label.trim().substring(0, 1).toUpperCase().matches("[A-Z]"))
                    label = "#";
            }

            String label2 = imuser2.getUserProfile().getFullName();
            if (TextUtils.isEmpty(label2) || label2.trim().length() == 0)
                label2 = "";
            else {
                if (!label2.trim().substring(0, 1).toUpperCase().matches("[A-Z]"))
                    label2 = "#";
            }

            // A letter label sorts before a "#" label, e.g. "bob" against "#" gives -1. Two "#"
            // labels compare equal. An empty label sorts before "#" through the first test and
            // before letters through compareTo.
            if (label.trim().startsWith("@") || (label2.trim().startsWith("#") && !label.trim().startsWith("#"))) {
                return -1;
            } else if ((label.trim().startsWith("#") && !label2.trim().startsWith("#")) || label2.trim().startsWith("@")) {
                return 1;
            } else {
                // Letter names compare case-insensitively on the trimmed full name, e.g. "alice"
                // against "Bob" gives a negative result.
                return label.trim().toUpperCase().compareTo(label2.trim().toUpperCase());
            }
        }

    }

    class SimpleFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // An empty query is signalled with count -1 so publishResults can tell no search from
            // no matches, which is count 0.
            if (constraint == null || TextUtils.isEmpty(constraint.toString())) {
                results.count = -1;
            } else {
                // Matching is a case-insensitive substring test on the id or the full name, e.g.
                // "ann" matches id "ANN01" and name "Joanna". A query of only spaces passes the
                // empty check but trims to "", which every string contains, so all contacts match.
                String prefixString = constraint.toString().trim().toLowerCase(Locale.getDefault());
                List<ImUser> newValues = new ArrayList<ImUser>();

                for (ImUser value : mContactListTotal) {
                    String strUUID = value.getId();
                    if (strUUID == null) {
                        strUUID = "";
                    } else {
                        strUUID = strUUID.toLowerCase(Locale.getDefault());
                    }
                    String firstName = value.getUserProfile().getFullName();
                    if (firstName == null) {
                        firstName = "";
                    } else {
                        firstName = firstName.toLowerCase(Locale.getDefault());
                    }
                    String lastName = value.getUserProfile().getFullName();
                    if (lastName == null) {
                        lastName = "";
                    } else {
                        lastName = lastName.toLowerCase(Locale.getDefault());
                    }
                    if (strUUID.contains(prefixString) || firstName.contains(prefixString) || lastName.contains(prefixString)) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            int resultSize = results.count;
            @SuppressWarnings("unchecked")
            List<ImUser> filteredList = (List<ImUser>) results.values;
            if (resultSize >= 0) {
                isSearching = true;
                // The displayed list is emptied in place before refilling, so the adapter keeps
                // the same list instance.
                grpClear(false);
                if (resultSize == 0) {
                    mViewSearchNoMatch.setText(getString(R.string.messenger_contacts_noresult));
                    Drawable top = getResources().getDrawable(R.drawable.no_item);
                    // The no-result icon is a 120dp square converted to pixels, e.g. 240 by 240 at
                    // density 2.0.
                    int height = (int) (120 * ScreenSizeUtil.getDeivceDensity(ActivityContactSearch.this));
                    int width = height;
                    top.setBounds(0, 0, width, height);
                    mViewSearchNoMatch.setCompoundDrawables(null, top, null, null);

                    mViewSearchNoMatch.setVisibility(View.VISIBLE);
                    mAdapterContactSearch.setArrayList(mContactList);

                } else {
                    mViewSearchNoMatch.setVisibility(View.GONE);
                    // Matches are copied into the displayed list, then sorted with
                    // PinyinComparator.
                    mContactList.addAll(filteredList);
                    sortContactList();
                    mAdapterContactSearch.setArrayList(mContactList);
                }
            } else if (resultSize == -1) {
                // Clearing the query leaves the displayed list empty rather than showing all
                // contacts, and hides the no-match view.
                isSearching = false;
                grpClear(false);
                mAdapterContactSearch.setArrayList(mContactList);
                mViewSearchNoMatch.setVisibility(View.GONE);
            }
        }

        // Sorting may throw on malformed names; retry up to three times.
        void sortContactList() {
            // Stops at the first successful sort; after three failures the list keeps whatever
            // order it has.
            int retry = 0;
            while (retry <= 2) {
                try {
                    Collections.sort(mContactList, new PinyinComparator());
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    retry++;
                }
            }
        }
    }
}
