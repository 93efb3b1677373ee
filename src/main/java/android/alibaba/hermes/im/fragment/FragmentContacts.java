/*
 * Shows the signed-in user's IM contacts as a list grouped by first letter, under a header of
 * shortcut rows. Loads are started from onCreate, contact-list changes, reconnection, the first
 * contact-supplement update and a successful delete. Each goes through loadData, which debounces a
 * 200 ms handler post of mRunnable. That runnable fetches person users in an AsyncTask, converts
 * them to ContactModel while recording each ImUser by id in mImUserHashMap, then sorts, sections
 * and binds them. isMaterialStyle picks the layout, header, adapter and whether fast scroll or the
 * SideBar is used.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterContacts;
import android.alibaba.hermes.im.adapter.AdapterContactsFastScroll;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.hermes.im.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.hermes.im.util.MemberSortUtils;
import android.alibaba.member.AliSourcingMemberRouteImpl;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.base.ctrl.SideBar;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 联系人
 * 
 */
@SuppressLint("DefaultLocale")
public class FragmentContacts extends FragmentMaterialParentBase implements ImConnectionListener,
		ContactsService.ContactSupplementListener, View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private final String TAG = getClass().getSimpleName();
	private ListView mListViewContacts;

	/**
	 * Used only when isMaterialStyle is false; created lazily by getListAdapter.
	 */
	private AdapterContacts mAdapterContacts;
	
	/**
	 * Used only when isMaterialStyle is true; created lazily by getListAdapter.
	 */
	private AdapterContactsFastScroll mAdapterContactsFastScroll;

	private SideBar mSideBar;
	private View mViewSearchNoMatch;

	/**
	 * Created at construction, so it posts to the looper of the constructing thread. Debounced
	 * loads and list binding both run through it.
	 */
	private Handler mHandler = new Handler();

	private ContactSupplementInfoList mContactSupplementInfoList;
	/**
	 * Kept in a field so the same instance can be removed in onDestroy.
	 */
	private ImCallback mContactListener;

	/**
	 * Read by getLayoutContent, getHeaderLayoutContent, initBodyControl and getListAdapter. It
	 * therefore must be set before the views are built to take full effect.
	 */
	protected boolean isMaterialStyle = true;
	
	public void setMaterialStyle(boolean isMaterialStyle) {
		this.isMaterialStyle = isMaterialStyle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Performance tracking is marked ready before the base class runs its own creation.
		onPageReady();
		super.onCreate(savedInstanceState);
		initRuntimeEnv();
		ImContext.getInstance().getImService().registerConnectionListener(this);
		ImContext.getInstance().getContactsService().addContactSupplementListener(this);

		mContactListener = new ImCallback() {
			@Override
			public void onSuccess(Object object) {
				loadData();
			}

			@Override
			public void onError(Throwable e, final String errorMessage) {

			}
		};

		// Any change reported for the contact list triggers a debounced reload. Errors are
		// ignored.
		ImContext.getInstance().getContactsService().addContactListener(mContactListener);

		// Does nothing when the IM context is not logged in; a later reconnect or contact change
		// will load instead.
		loadData();
	}

	/**
	 * Empty hook for subclasses. It runs after super.onCreate and before any listener is
	 * registered.
	 */
	protected void initRuntimeEnv() {

	}

	@Override
	public String getPerformancePageName() {
		return "Contacts";
	}

	@Override
	public void initBodyControl(View panelBody) {
		mListViewContacts = (ListView) panelBody.findViewById(R.id.id_list_fragment_hermes_contacts);
		// A subclass may return null here to show the list without a header.
		View contactsHeader = initContactsHeader();
		// The header is added before setAdapter. With a header present, list positions are offset,
		// so the click handlers resolve items through getItemAtPosition.
		if (contactsHeader != null) {
			mListViewContacts.addHeaderView(contactsHeader);
		}
		mListViewContacts.setOnItemClickListener(this);
		mListViewContacts.setOnItemLongClickListener(this);
		mListViewContacts.setAdapter(getListAdapter());
		
		if(isMaterialStyle){
			mListViewContacts.setFastScrollEnabled(true);
			mListViewContacts.setFastScrollAlwaysVisible(true);
		}else{
			mSideBar = (SideBar) panelBody.findViewById(R.id.id_sidebar_fragment_hermes_contacts);
			if (mSideBar != null) {
				// mAdapterContacts is already non-null here, because getListAdapter created it
				// during setAdapter in the non-material style.
				mSideBar.setListView(mListViewContacts, mAdapterContacts);
			}
		}
		mViewSearchNoMatch = panelBody.findViewById(R.id.id_empty_fragment_hermes_contacts);
	}

	@Override
	public boolean isMarginSidesInPadLand() {
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent != null){
			// A long press on the header row yields no ContactDataH, so the null check skips the
			// menu.
			ContactDataH contact = (ContactDataH) parent.getItemAtPosition(position);
			if (contact != null && contact.getAtmContactData() != null) {
				ContactModel atmContactData = contact.getAtmContactData();
				showDialogContextMenu(atmContactData.getFullName(), atmContactData.getId());
			}
		}
		// Always consumes the long press, so a normal click does not follow it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header row resolves to no contact, and taps on it are handled by onClick instead.
		ContactDataH contact = (ContactDataH) parent.getItemAtPosition(position);
		if (contact != null && contact.getAtmContactData() != null) {
			jumpToProfilePage(contact.getAtmContactData());
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Member", contact
					.getAtmContactData().getId(), 0);
		}

	}

	protected void jumpToProfilePage(ContactModel contact) {
		// The IM user is passed along when this list loaded it; the profile page is opened by id either way.
		AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfile(getActivity(), contact.getId(), mImUserHashMap.get(contact.getId()));
	}

	@SuppressLint("InflateParams")
	protected View initContactsHeader() {
		// Inflated without a parent, because ListView attaches header views itself.
		View header = getLayoutInflater(null).inflate(getHeaderLayoutContent(), null);
		header.findViewById(R.id.id_search_group_item_hermes_contacts_header).setOnClickListener(this);
		header.findViewById(R.id.id_tag_group_item_hermes_contacts_header).setOnClickListener(this);
		header.findViewById(R.id.id_group_group_item_hermes_contacts_header).setOnClickListener(this);
		header.findViewById(R.id.id_new_contacts_item_hermes_contacts_header).setOnClickListener(this);
		return header;
	}

	private int getHeaderLayoutContent() {
		return isMaterialStyle? R.layout.item_hermes_contacts_header_material : R.layout.item_hermes_contacts_header;
	}

	/**
	 * Dispatches on the clicked header row's id. Each row opens its page and logs an analytics
	 * event under the page name "Contacts".
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.id_search_group_item_hermes_contacts_header) {
			AliSourcingHermesRouteImpl.getInstance().jumpToPageContactSearch(getActivity());
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Search", "", 0);
		} else if (id == R.id.id_tag_group_item_hermes_contacts_header) {
			AliSourcingHermesRouteImpl.getInstance().jumpToPageContactTagsList(getActivity());
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Tag", "", 0);
		} else if (id == R.id.id_group_group_item_hermes_contacts_header) {
			AliSourcingHermesRouteImpl.getInstance().jumpToPageGroupContactList(getActivity());
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Group", "", 0);
		} else if (id == R.id.id_new_contacts_item_hermes_contacts_header) {
			AliSourcingHermesRouteImpl.getInstance().jumpToPageAddNewContactList(getActivity());
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "newconrequest", "", 0);
		}
	}

	/**
	 * Has no effect in material style, because mSideBar is only looked up in the other style.
	 */
	public void removeSideBarTip() {
		if (mSideBar != null) {
			mSideBar.removeTipOverlay();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * In seller app style, contacts load whenever this runs; otherwise only while a member is
	 * signed in.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			if (HermesConstants.isSellerAppStyle()) {
				loadContactsAction(false);
			} else {
				if (AliSourcingMemberRouteImpl.getInstance().isMemberSignIn()) {
					loadContactsAction(false);
				}
			}
		}
	};
	
	/**
	 * Removing the pending runnable before reposting collapses bursts of triggers. For example, a
	 * contact change at 0 ms and a reconnect at 100 ms produce one load at about 300 ms.
	 */
	private void loadData(){
		if(ImContext.getInstance().isLogin()){
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 200);
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the three registrations made in onCreate.
		ImContext.getInstance().getImService().unregisterConnectionListener(this);
		ImContext.getInstance().getContactsService().removeContactListener(mContactListener);
		ImContext.getInstance().getContactsService().removeContactSupplementListener(this);
		super.onDestroy();
	}

	private void bindListContacts(ArrayList<ContactDataH> listData, ArrayList<ContactDataH> listSection) {
		if (getListAdapter() != null) {
			// The fast-scroll adapter also receives the section heads computed in updateSections.
			// The other adapter gets only the rows.
			if (getListAdapter() instanceof AdapterContactsFastScroll) {
				((AdapterContactsFastScroll) getListAdapter()).setContactsList(listData, listSection);
			} else {
				getListAdapter().setArrayList(listData);
			}
		}

		// An empty result shows the no-match view and hides the side bar. Any other result
		// reverses both.
		if (listData == null || listData.size() == 0) {
			if (mViewSearchNoMatch != null) {
				mViewSearchNoMatch.setVisibility(View.VISIBLE);
			}

			if (mSideBar != null) {
				mSideBar.setVisibility(View.GONE);
			}
		} else {
			if (mViewSearchNoMatch != null) {
				mViewSearchNoMatch.setVisibility(View.GONE);
			}
			if (mSideBar != null) {
				mSideBar.setVisibility(View.VISIBLE);
			}
		}
		// Closes the performance sequence that loadContactsAction opened with onRenderStart.
		onRenderFinished();
		onPageLoadFinished();
	}

	/**
	 * Mutates each item's sort letter, sorts the given list in place and returns that same list.
	 * Examples: " bob" gets "B", "3M" gets "#", and a name of only spaces gets "#". An item with
	 * an empty name keeps whatever sort letter it already had.
	 */
	public List<ContactDataH> sortContacts(List<ContactDataH> datas) {
		for (ContactDataH contactDataH : datas) {
			ContactModel contactModel = contactDataH.getAtmContactData();
			String displayName = contactModel.getFullName();
			if(!TextUtils.isEmpty(displayName)){
				// Locale.ENGLISH keeps case mapping independent of the device locale.
				String pinghead = displayName.trim().length() == 0 ? "#" : displayName.trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
				// 正则表达式，判断首字母是否是英文字母
				if (pinghead.matches("[A-Z]")) {
					contactDataH.setSortLetters(pinghead.toUpperCase(Locale.ENGLISH));
				} else {
					contactDataH.setSortLetters("#");
				}
			}
		}
		// Ordering is left to the shared comparator; the letters set above are what it groups by.
		Collections.sort(datas, MemberSortUtils.getContactDataHComparator());
		return datas;
	}

	public void loadContactsAction(boolean pullDownRefresh) {
		AsyncTask<String, Void, List<ImUser>> mTask = new AsyncTask<String, Void, List<ImUser>>() {
			@Override
			protected List<ImUser> doInBackground(String... params) {
				List<ImUser> iMUsers = ImContext.getInstance().getContactsService()
						.listAll(ImUser.UserType._TYPE_PERSON, null);
				return iMUsers;
			}

			@Override
			protected void onPostExecute(List<ImUser> iMUsers) {
				super.onPostExecute(iMUsers);
				// A result that arrives after the activity is gone is dropped without touching the
				// views.
				if (isActivityAvaiable()) {
					ImContext.getInstance().getContactsService().listBlockAll(null);
					// The cache-read markers are reported back to back, so only the render phase
					// is timed separately.
					onReadCacheStart();
					onReadCacheFinished();
					onRenderStart();
					update(filledContactsData(iMUsers), true);
				}
			}
		};
		mTask.execute(1);
	}

	/**
	 * Copies the long id, name, avatar and, for ImContactProfile only, the company name. A user
	 * without a profile yields a contact with only its id set.
	 */
	protected ArrayList<ContactModel> filledContactsData(List<ImUser> imUsers) {
		ArrayList<ContactModel> datas = new ArrayList<ContactModel>();
		for (int i = 0; i < imUsers.size(); i++) {
			ImUser imuser = imUsers.get(i);
			ContactModel contact = new ContactModel();
			contact.setLongId(imuser.getLongUserId());
			if (imuser.getUserProfile() != null) {
				contact.setFullName(imuser.getUserProfile().getFullName());
				contact.setAvatar(imuser.getUserProfile().getAvatar());
				if (imuser.getUserProfile() instanceof ImContactProfile) {
					contact.setCompanyName(((ImContactProfile) imuser.getUserProfile()).getCompanyName());
				}
			}
			// Entries are keyed by the contact's id, so a duplicate id overwrites the earlier
			// entry. The map is never cleared.
			mImUserHashMap.put(contact.getId(), imuser);
			datas.add(contact);
		}
		return datas;
	}

	/**
	 * Wraps each model as a plain row of view type 0. It optionally sorts, then computes section
	 * heads on the calling thread and posts the binding to mHandler.
	 */
	public void update(List<ContactModel> contacts, boolean sort) {
		ArrayList<ContactDataH> datas = new ArrayList<ContactDataH>();
		for (ContactModel contactModel : contacts) {
			ContactDataH contactDataH = new ContactDataH();
			contactDataH.setAtmContactData(contactModel);
			contactDataH.setItemViewType(0);
			datas.add(contactDataH);
		}
		int retry = 0;
		// Allows at most three sort attempts (retry 0, 1 and 2). If all three throw, the unsorted
		// rows are shown; with sort false, the loop is skipped.
		while (sort && retry <= 2) {
			try {
				datas = new ArrayList<ContactDataH>(sortContacts(datas));
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
			retry++;
		}

		final ArrayList<ContactDataH> listTempDatas = datas;
		final ArrayList<ContactDataH> listSection = updateSections(listTempDatas);
		// The adapter receives its own list object rather than listTempDatas.
		final ArrayList<ContactDataH> listShow = new ArrayList<>(listTempDatas);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				bindListContacts(listShow, listSection);
			}
		});
	}
	
	/**
	 * Expects sorted rows and returns null while the adapter has no list yet. The first row of
	 * each new sort letter becomes view type 1, and every other row becomes view type 0. For
	 * letters A, A, B, the result is [A-head, B-head]; the rows get section positions 0, 1, 1 and
	 * list positions 0, 1, 2.
	 */
	public ArrayList<ContactDataH> updateSections(ArrayList<ContactDataH> arrayList) {
		ArrayList<ContactDataH> sections = null;
		if(getListAdapter().getArrayList() == null) {
			return  null;
		}
		sections = new ArrayList<ContactDataH>();
		// This two-character start value can never equal a one-letter sort key, so the first row
		// always opens a section.
		String oldLetter = "1A";
		int section = 0;
		int position = 0;
		for (int i = 0; i < arrayList.size(); i++) {
			ContactDataH contactDataH = arrayList.get(i);
			String sortLetter = contactDataH.getSortLetters().toUpperCase(Locale.ENGLISH);
			contactDataH.setSectionPosition(section);
			contactDataH.setListPosition(position++);
			// A new section starts where the sort letter changes
			if (!sortLetter.equals(oldLetter)) {
				oldLetter = sortLetter;
				contactDataH.setItemViewType(1);
				// Only one-character letters, which sortContacts always produces, are added to the
				// section index.
				if (oldLetter.length() == 1) {
					sections.add(contactDataH);
					section++;
				}
			} else {
				contactDataH.setItemViewType(0);
			}
		}
		return sections;
	}
	
	/**
	 * Filled by filledContactsData and read by jumpToProfilePage. Entries persist across reloads.
	 */
	protected HashMap<String, ImUser> mImUserHashMap = new HashMap<>();
	
	/**
	 * memberSeq is the contact's id. The clicked entry is matched by its text rather than its
	 * position.
	 */
	private void showDialogContextMenu(final String profileName, final String memberSeq) {
		final DialogContextMenu dialogContextMenu = new DialogContextMenu(getActivity());
		final ArrayList<String> strings = new ArrayList<String>();
		strings.add(getString(R.string.im_contact_remove));

		dialogContextMenu.setMenuArray(strings);
		dialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				dialogContextMenu.dismiss();
				if (dialogContextMenu.getItem(position).equals(getString(R.string.im_contact_remove))) {
					deleteFriend(memberSeq);
					AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Delete", memberSeq, 0);
				}
			}
		});
		dialogContextMenu.show();
	}

	private void deleteFriend(final String memberSeq) {
		// An empty id is ignored without calling the service.
		if (!TextUtils.isEmpty(memberSeq)) {
			ImContext.getInstance().getContactsService().deleteUser(memberSeq, new ImCallback() {
				@Override
				public void onSuccess(Object object) {
					// Goes through the same debounce, so the list refreshes about 200 ms after the
					// deletion succeeds.
					loadData();
				}

				@Override
				public void onError(Throwable error, String extraInfo) {
					showToastMessage(getString(R.string.refresh_contact_fail), Toast.LENGTH_LONG);
				}
			});
		}

	}

	@Override
	public void onContactSupplementUpdate() {
		// Supplement updates are debounced by 200 ms in the same way as loadData, but through
		// mUpdateRun.
		if (isActivityAvaiable()) {
			mHandler.removeCallbacks(mUpdateRun);
			mHandler.postDelayed(mUpdateRun, 200);
		}
	}

	/**
	 * 只是第一次获取补充信息时需要刷新联系人列表，后续更新都不用执行此操作
	 */
	boolean isFirst = true;

	private Runnable mUpdateRun = new Runnable() {
		@Override
		public void run() {
			if (isFirst) {
				loadData();
				// The flag is cleared even when loadData skipped the load because the IM context
				// was not logged in.
				isFirst = false;
			}
		}
	};

	@Override
	public int getLayoutContent() {
		return isMaterialStyle ? R.layout.fragment_hermes_contacts_material : R.layout.fragment_hermes_contacts;
	}

	/**
	 * Each style's adapter is created once and then reused for every later call.
	 */
	public AdapterParentBase<ContactDataH> getListAdapter() {
		if(isMaterialStyle){
			if (mAdapterContactsFastScroll == null) {
				mAdapterContactsFastScroll = new AdapterContactsFastScroll(getActivity());
			}
			return mAdapterContactsFastScroll;
		}else{
			if (mAdapterContacts == null) {
				mAdapterContacts = new AdapterContacts(getActivity());
			}
			return mAdapterContacts;
		}
	}

	@Override
	public PageTrackInfo getPageInfo() {
		// Created lazily. Its page name is the one reported in every analytics event on this page.
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("Contacts", "Z02");
		}
		return mPageTrackInfo;
	}

	@Override
	public void onDisconnect(int i, String s) {
    	
	}

	@Override
	public void onReConnecting() {
		
	}

	/**
	 * Only a completed reconnect reloads contacts. A disconnect or a reconnect in progress leaves
	 * the current list as it is.
	 */
	@Override
	public void onReConnected() {
		loadData();
	}

	Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {

		}
	};
}
