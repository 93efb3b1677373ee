/*
 * Shows the signed-in member's profile header, an order-status grid and two menu lists, and can
 * open settings or the full order list. onCreateView binds the views and fills the grid and lists
 * with built-in defaults via initMenuData and bindData. After that, asynGetAccountInfo runs
 * AccountInfoTask to fill the header through bindProfileData, and asynGetOtherInfo runs
 * MyInfoLoadTask to replace the menus through bindData. Both loads start from onActivityCreated,
 * onResume and a pull-to-refresh. The swipe layout's spinner and the base loading control are
 * shared by both paths, and each path stops them when it finishes.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.order.list.activity.ActivityOrderList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityMyOneTouch;
import com.alibaba.intl.android.apps.onetouch.partner.adapter.AdapterMyItem;
import com.alibaba.intl.android.apps.onetouch.partner.adapter.AdapterMyOrderDetail;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.MyInfoItem;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.scroller.ObservableScrollView;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ActivityRouter;
import unnamed.FragmentAsyncTask;
import unnamed.MyOneTouchManager;

public class FragmentMyOneTouch extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExtended.OnLoadMoreListener {
	/**
	 * Only written by setFirstRequest in this class.
	 */
	private boolean firstRequest = true;
	private GridView grid_order_detail;
	protected RecyclerViewExtended mFactoryRecycleView;
	private AdapterMyItem mAdapterFactoryItem;
	protected RecyclerViewExtended mMyInfoRecycleView;
	private AdapterMyItem mAdapterMyInfoItem;
	private AdapterMyOrderDetail mAdapterMyOrderDetail;
	private View mRootView;
	private ObservableScrollView srl_my_one_touch;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private View mEmptyView;
	private TextView mEmptyViewText;
	private View mViewDividerFactory;
	private View mViewDividerMy;

	private CircleImageView iv_mo_profile;
	private TextView tv_mo_title;
	private TextView tv_profile_name, tv_profile_email;
	private ImageView iv_setting;
	/**
	 * Login id of the current account, read just before AccountInfoTask starts and passed to it.
	 */
	private String loginId;
	/**
	 * Last profile that loaded successfully; a null result from AccountInfoTask leaves it
	 * unchanged, so the header keeps its previous content.
	 */
	private AccountInfo mAccountInfo;
	/**
	 * When true, a pull-to-refresh only shows the spinner instead of reloading, and MyInfoLoadTask
	 * skips its own loading control.
	 */
	private Boolean isUpPulling = false;
	private RelativeLayout rl_all_order;
	private RelativeLayout rl_mo_profile;

	public static FragmentMyOneTouch newInstance() {
		return new FragmentMyOneTouch();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
		// Every view lookup below must finish before initMenuData, because bindData writes
		// straight into these adapters and dividers.
		View rootView = inflater.inflate(R.layout.fragment_my_onetouch, parent, false);
		mRootView = rootView;
		mEmptyView = mRootView.findViewById(R.id.layout_no_item);
		mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
		mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.my_one_touch_swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		srl_my_one_touch = (ObservableScrollView) rootView.findViewById(R.id.srl_my_one_touch);
		tv_mo_title = ((TextView) rootView.findViewById(R.id.tv_mo_title));
		rl_mo_profile = (RelativeLayout) rootView.findViewById(R.id.rl_mo_profile);
		iv_mo_profile = ((CircleImageView) rootView.findViewById(R.id.iv_mo_profile));
		tv_profile_name = ((TextView) rootView.findViewById(R.id.tv_profile_name));
		tv_profile_email = ((TextView) rootView.findViewById(R.id.tv_profile_email));
		iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToSettings();
				// The tracking event uses the page name from getPageInfo, so it differs depending
				// on the hosting activity.
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "settings", "", 0);
			}
		});
		rl_all_order = (RelativeLayout) rootView.findViewById(R.id.id_item_order);
		rl_all_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				intent = new Intent(getContext(), ActivityOrderList.class);
				// Opens the order list with the "isfullScreen" extra set to true.
				intent.putExtra("isfullScreen", true);
				startActivity(intent);
			}
		});
		grid_order_detail = (GridView) rootView.findViewById(R.id.id_item_order_detail);
		mAdapterMyOrderDetail = new AdapterMyOrderDetail(getActivity());
		grid_order_detail.setAdapter(mAdapterMyOrderDetail);

		mFactoryRecycleView = (RecyclerViewExtended) rootView.findViewById(R.id.id_item_factory);
		// The factory and personal lists use two separate AdapterMyItem instances, each with its
		// own LinearLayoutManager.
		mAdapterFactoryItem = new AdapterMyItem(getContext());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mFactoryRecycleView.setLayoutManager(layoutManager);
		mFactoryRecycleView.setAdapter(mAdapterFactoryItem);
		mViewDividerFactory = rootView.findViewById(R.id.id_divider_factory);

		mMyInfoRecycleView = (RecyclerViewExtended) rootView.findViewById(R.id.id_item_my);
		LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
		mMyInfoRecycleView.setLayoutManager(layoutManager1);
		mAdapterMyInfoItem = new AdapterMyItem(getContext());
		mMyInfoRecycleView.setAdapter(mAdapterMyInfoItem);
		mViewDividerMy = rootView.findViewById(R.id.id_divider_my);
		// Fills the grid and lists with local defaults so they are not empty before MyInfoLoadTask
		// returns.
		initMenuData();
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both loads return at once when offline; the account path then shows an error toast.
		asynGetAccountInfo();
		asynGetOtherInfo();
	}

	private void bindProfileData() {
		// Runs after every AccountInfoTask result, so the loading control and spinner stop even if
		// no profile is available.
		dismisLoadingControl();
		mSwipeRefreshLayout.setRefreshing(false);
		if (mAccountInfo != null) {
			// Names are joined with no separator, e.g. firstName "Ann" and lastName "Lee" give
			// "AnnLee"; an empty part is skipped.
			String userName = "";
			if (!TextUtils.isEmpty(mAccountInfo.firstName)) {
				userName += mAccountInfo.firstName;
			}
			if (!TextUtils.isEmpty(mAccountInfo.lastName)) {
				userName += mAccountInfo.lastName;
			}
			tv_profile_name.setText(userName);
			tv_profile_email.setText(mAccountInfo.email);
			// Avatar fallback order: the portrait URL, then a letter drawn from the first name,
			// then from the last name, and finally the default drawable.
			if (!TextUtils.isEmpty(mAccountInfo.portraitPath)) {
				iv_mo_profile.load(mAccountInfo.portraitPath);
			} else {
				if (!TextUtils.isEmpty(mAccountInfo.firstName)) {
					iv_mo_profile.setDrawLetter(mAccountInfo.firstName);
					iv_mo_profile.load(null);
				} else if (!TextUtils.isEmpty(mAccountInfo.lastName)) {
					iv_mo_profile.setDrawLetter(mAccountInfo.lastName);
					iv_mo_profile.load(null);
				} else {
					iv_mo_profile.setImageResource(R.drawable.ic_avatar_defaulta_icon);
				}

			}


		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1001 is the one jumpToSettings uses; result code 1 from settings closes the
		// hosting activity.
		if (requestCode == 1001 && resultCode == 1) {
			finishActivity();
		}
	}

	private void jumpToSettings() {
		Intent intent = ActivityRouter.getInstance().getSettingsIntent(getActivity());
		startActivityForResult(intent, 1001);
	}

	@Override
	public boolean isNeedDisplayNetworkUnavailable() {
		return true;
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the profile and menus each time the fragment becomes visible again, for example
		// after returning from settings.
		asynGetAccountInfo();
		asynGetOtherInfo();
	}

	private void setFirstRequest(boolean firstRequest) {
		this.firstRequest = firstRequest;
	}

	public void asynGetAccountInfo() {
		// When offline, no task starts; the spinner is stopped after a delay and a generic error
		// toast is shown.
		if (isNetworkConnected()) {
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
			// With no current account, nothing is fetched and the header keeps its existing
			// content.
			if (accountInfo != null) {
				loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
				// doInBackground reads the login id from params[0].
				new AccountInfoTask().execute(2, loginId);
			}
		} else {
			onCompleteLoadAsyncTask();
			showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Non-static inner task, so onPostExecute writes mAccountInfo on the enclosing fragment; it
	 * binds only while isActivityAvaiable is true.
	 */
	public class AccountInfoTask extends AsyncTask<String, Void, AccountInfo> {
		@Override
		protected AccountInfo doInBackground(String... params) {
			AccountInfo account;
			account = MemberInterface.getInstance().getAccountInfoByLoginId(params[0]);
			return account;
		}

		@Override
		protected void onPostExecute(AccountInfo accountInfo) {
			super.onPostExecute(accountInfo);
			if (isActivityAvaiable()) {
				if (accountInfo != null) {
					mAccountInfo = accountInfo;
				}
				bindProfileData();
			}
		}
	}

	public void onCompleteLoadAsyncTask() {
		if (mSwipeRefreshLayout != null) {
			// Stops the refresh spinner 200 ms after this call rather than at once.
			mSwipeRefreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}, 200);
		}
	}

	private void emptyView() {
		// Hides the whole swipe layout, content included, whenever the personal adapter already
		// exists, which is true once onCreateView has run.
		if (mAdapterMyInfoItem != null) {
			mSwipeRefreshLayout.setVisibility(View.GONE);
		}
	}

	public void asynGetOtherInfo() {
		// Unlike asynGetAccountInfo, an offline call here does nothing and shows no toast.
		if (isNetworkConnected()) {
			MyInfoLoadTask task = new MyInfoLoadTask(this);
			task.execute(2);
		}
	}

	public void initMenuData() {
		// 模拟我的订单 数据
		ArrayList<MyInfoItem.OrderListItem> orderListItems = new ArrayList<MyInfoItem.OrderListItem>(Arrays.asList(
				MenuItemFactory.createOrderListItem("CUSTOMS_CHECKIN",
						getString(R.string.otp_my_onetouch_customs_checkin), "0"), MenuItemFactory
						.createOrderListItem("WAIT_CLEARED", getString(R.string.otp_my_onetouch_wait_cleard), "0"),
				MenuItemFactory
						.createOrderListItem("WAIT_FINISHED", getString(R.string.otp_my_onetouch_wait_finished), "0")));
		// 模拟工厂工具 数据
		ArrayList<MyInfoItem.InfoListItem> factoryItems = new ArrayList<MyInfoItem.InfoListItem>(Arrays.asList(
				MenuItemFactory.createInfoListItem(getString(R.string.otp_my_onetouch_task_goods),
						"oneTouch://task_goods_list", 1, true, "GOODS_CHECK", "", false, false)));
		// 模拟自定义 数据
		ArrayList<MyInfoItem.InfoListItem> selfItems = new ArrayList<MyInfoItem.InfoListItem>(Arrays.asList(
				MenuItemFactory.createInfoListItem(getString(R.string.otp_my_onetouch_my_question),
						"oneTouch://my_question", 1, true, "MY_QUESTION", "", false, false),
				MenuItemFactory.createInfoListItem(getString(R.string.otp_my_onetouch_suggestions),
						"oneTouch://suggestions", 1, true, "MY_EMPLOYEE", "", false, false),
				MenuItemFactory.createInfoListItem(getString(R.string.otp_my_onetouch_settings), "oneTouch://settings",
						1, true, "MY_SETTINGS", "", false, false)));

		// The factory list goes into checkMenus, the order states into orderList, and the personal
		// entries into ordinaryMenus, matching what bindData reads.
		MyInfoItem myInfoItem = new MyInfoItem();
		myInfoItem.checkMenus = factoryItems;
		myInfoItem.orderList = orderListItems;
		myInfoItem.ordinaryMenus = selfItems;
		bindData(myInfoItem);
	}

	public void bindData(MyInfoItem myInfoItem) {
		if (myInfoItem != null) {
			// A null orderList leaves the grid as it is, while an empty one clears it.
			if (myInfoItem.orderList != null) {
				if (myInfoItem.orderList.size() > 0) {
					mAdapterMyOrderDetail.setOrderTypeList(myInfoItem.orderList);
				} else {
					mAdapterMyOrderDetail.removeAll();
				}
			}
			// 显示工厂待办
			if (myInfoItem.checkMenus != null && myInfoItem.checkMenus.size() > 0) {
				// 有数据，显示工厂数据
				mAdapterFactoryItem.setArrayList(myInfoItem.checkMenus);
				// 显示divider
				mViewDividerFactory.setVisibility(View.VISIBLE);
			} else {
				// 没有数据，只显示‘商品质检’入口
				ArrayList<MyInfoItem.InfoListItem> data = new ArrayList<MyInfoItem.InfoListItem>(
						Arrays.asList(MenuItemFactory.createInfoListItem(getString(R.string.otp_my_onetouch_task_goods),
								"oneTouch://task_goods_list", 1, true, "GOODS_CHECK", "", false, false)));
				// This fallback does not change the factory divider's visibility, unlike the
				// branch above.
				mAdapterFactoryItem.setArrayList(data);
			}
			// 显示我的信息
			if (myInfoItem.ordinaryMenus != null && myInfoItem.ordinaryMenus.size() > 0) {
				// 删除不展示的
				for (int i = 0; i < myInfoItem.ordinaryMenus.size(); i++) {
					// Removes only entries whose isOpen is explicitly false; a null isOpen keeps
					// the entry. The passed list itself is modified.
					if (myInfoItem.ordinaryMenus.get(i).isOpen != null && !myInfoItem.ordinaryMenus.get(i).isOpen) {
						// 不显示删除该项
						myInfoItem.ordinaryMenus.remove(i);
						// Stepping back checks the element that moved into slot i. For [A open, B
						// closed, C closed], B is removed at i=1, i returns to 0 and then to 1,
						// and C, now at index 1, is removed too.
						i--;
					}
				}
				// 显示divider
				mAdapterMyInfoItem.setArrayList(myInfoItem.ordinaryMenus);
				// The divider is shown even when filtering leaves the list empty.
				mViewDividerMy.setVisibility(View.VISIBLE);
			} else {
				// 模拟数据， 显示 我的问题 回报 反馈 设置 菜单
				ArrayList<MyInfoItem.InfoListItem> infoListItems = new ArrayList<>(Arrays.asList(

						MenuItemFactory.createInfoListItem(getString(R.string.otp_my_onetouch_my_question),
								"oneTouch://my_question", 1, true, "MY_QUESTION", "", false, false),
						MenuItemFactory.createInfoListItem(getString(R.string.otp_my_onetouch_suggestions),
								"oneTouch://suggestions", 1, true, "MY_EMPLOYEE", "", false, false),
						MenuItemFactory.createInfoListItem(getString(R.string.otp_my_onetouch_settings),
								"oneTouch://settings", 1, true, "MY_SETTINGS", "", false, false)
				));
				// With no personal menus from the server, the same three default entries as
				// initMenuData are shown, and the divider is left as it is.
				mAdapterMyInfoItem.setArrayList(infoListItems);
			}

		}
	}

	/**
	 * Static nested class, so it holds no implicit reference to the fragment; each callback gets
	 * the fragment as parent and calls the helpers below.
	 */
	public static class MyInfoLoadTask extends FragmentAsyncTask<FragmentMyOneTouch, String, Void, MyInfoItem> {

		public MyInfoLoadTask(FragmentMyOneTouch parent) {
			super(parent);
		}

		@Override
		protected MyInfoItem doInBackground(FragmentMyOneTouch parent, String... params) {
			return loadMyInfo(parent, params);
		}

		@Override
		protected void onPostExecute(FragmentMyOneTouch parent, MyInfoItem myInfoItem) {
			bindLoadedInfo(parent, myInfoItem);
		}

		@Override
		protected void onPreExecute(FragmentMyOneTouch parent) {
			beginLoading(parent);
		}

		protected void beginLoading(FragmentMyOneTouch parent) {
			super.onPreExecute(parent);
			// The loading control is skipped when the swipe spinner is already running, e.g.
			// during a pull-to-refresh, so only one indicator shows.
			if (!parent.isUpPulling
					&& (parent.mSwipeRefreshLayout == null || !parent.mSwipeRefreshLayout.isRefreshing())) {
				parent.showLoadingControl();
			}
		}

		protected MyInfoItem loadMyInfo(FragmentMyOneTouch parent, String... extraNames) {
			MyInfoItem data = null;
			// Any exception from fetchMyInfo is printed and turned into a null result, which
			// bindLoadedInfo reports with a load-failed toast.
			try {
				data = MyOneTouchManager.getInstance().fetchMyInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		protected void bindLoadedInfo(FragmentMyOneTouch parent, MyInfoItem myInfoItem) {
			super.onPostExecute(parent, myInfoItem);
			// Stops with no UI work once the activity is gone, so the loading control stays as it
			// is; after dismissing it, an unattached fragment also skips binding and the spinner
			// stop.
			if (!parent.isActivityAvaiable()) {
				return;
			}
			parent.dismisLoadingControl();
			if (!parent.isAdded()) {
				return;
			}
			if (myInfoItem != null) {
				parent.bindData(myInfoItem);
			} else {
				parent.showToastMessage(R.string.otp_my_onetouch_load_faild, Toast.LENGTH_SHORT);
			}
			// Stops the spinner on both success and failure.
			parent.onCompleteLoadAsyncTask();

		}

	}

	@Override
	public PageTrackInfo getPageInfo() {
		// Created once and cached in the inherited field, so the hosting activity is only checked
		// on the first call.
		if (mPageTrackInfo == null) {
			// Inside ActivityMyOneTouch the page is tracked as "ChildDashBoard", and under any
			// other host as "MyOneTouch".
			if (getActivity() instanceof ActivityMyOneTouch) {
				mPageTrackInfo = new PageTrackInfo("ChildDashBoard", "D02");
			} else {
				mPageTrackInfo = new PageTrackInfo("MyOneTouch", "C04", "a271y.8057662");
			}

		}
		return mPageTrackInfo;
	}

	@Override
	public void onRefresh() {
		if (mSwipeRefreshLayout != null) {
			// Both loads restart unless isUpPulling is set, in which case the spinner is only kept
			// visible and running.
			if (mSwipeRefreshLayout != null && isUpPulling) {
				mSwipeRefreshLayout.setVisibility(View.VISIBLE);
				mSwipeRefreshLayout.setRefreshing(true);
			} else {
				asynGetAccountInfo();
				asynGetOtherInfo();
			}
		}
	}

	public static class MenuItemFactory {

		/**
		 * Copies each argument into the matching field of a new item; the Boolean arguments are
		 * stored as given, null included.
		 */
		public static MyInfoItem.InfoListItem createInfoListItem(String title, String action, int actionType,
				Boolean isOpen, String menuCode, String desc, Boolean isUnread, Boolean needAutoLogin) {
			MyInfoItem.InfoListItem item = new MyInfoItem.InfoListItem();
			item.title = title;
			item.action = action;
			item.actionType = actionType;
			item.isOpen = isOpen;
			item.menuCode = menuCode;
			item.desc = desc;
			item.unread = isUnread;
			item.needAutoLogin = needAutoLogin;
			return item;
		}

		/**
		 * The count is stored as text; initMenuData passes "0" for each state.
		 */
		public static MyInfoItem.OrderListItem createOrderListItem(String stateCode, String stateName, String stateCount) {
			MyInfoItem.OrderListItem item = new MyInfoItem.OrderListItem();
			item.stateCode = stateCode;
			item.stateName = stateName;
			item.stateCount = stateCount;
			return item;
		}

	}

}
