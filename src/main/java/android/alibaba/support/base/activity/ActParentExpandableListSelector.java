/*
 * Base activity that shows a selectable section list from the title bar. In classic style an
 * ExpandableListView overlay, built on first use, is toggled by title or container clicks; in
 * material design a Spinner fed by AdapterExpandableMD takes its place. setTitleExpandedData loads
 * items into the adapter for the current style and switches to the first item's titled section.
 * Group, child and spinner selections all call onExpandedSelected for subclasses; classic clicks
 * then hide the overlay again. isSelecting tracks whether the overlay is showing and decides which
 * way handleTitleAction goes.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.base.adapter.AdapterExpandableList;
import android.alibaba.support.base.adapter.AdapterExpandableMD;
import android.alibaba.support.base.model.ItemExpandList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 这是带有AdapterExpandableList分区列表的基类Activity
 */
public class ActParentExpandableListSelector extends ActParentListSelector implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	private static final String TAG = "ActParentExpandableListSelector";

	private TextView subTitleTV;
	private ExpandableListView listView;
	private AdapterExpandableList mAdapter;
	/**
	 * True from showSections until hideSections; handleTitleAction reads it to pick show or hide.
	 */
	private boolean isSelecting = false;
	private AdapterExpandableMD mAdapterExpandableMD;

	@Override
	public void initHeadControl() {
		super.initHeadControl();
		subTitleTV = (TextView) findViewById(R.id.id_sub_title_ctrl_header_action_bar);

		findViewById(R.id.id_title_view_ctrl_header_action_bar).setOnClickListener(this);
		findViewById(R.id.id_back_ctrl_header_action_bar).setOnClickListener(this);
	}

	@Override
	public int getLayoutContent() {
		return R.layout.activity_parent_secondary;
	}

	@Override
	protected int getLayoutHeader() {
		return R.layout.view_action_bar_list_selector;
	}
	
	@Override
	protected int getToolbarCustomViewLayout() {
		return R.layout.view_action_bar_list_selector_md;
	}

	@Override
	protected void onScreenRotateAfter(int screenState) {
		super.onScreenRotateAfter(screenState);
		// Stays null in classic style, where setTitleExpandedData never creates it.
		if (mAdapterExpandableMD != null) {
			mAdapterExpandableMD.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void initBodyControl() {
	}

	/** 显示分区列表 */
	private void showSections() {
		// An adapter already filled by setTitleExpandedData is reused, so its data survives.
		if (mAdapter == null) {
			mAdapter = new AdapterExpandableList(this);
		}

		// 没有添加过
		if (sectionContainer == null) {
			sectionContainer = getLayoutInflater().inflate(R.layout.layout_activity_parent_expanded_list, null);
			sectionContainer.setOnClickListener(this);

			listView = (ExpandableListView) sectionContainer.findViewById(R.id.id_activity_parent_expanded_list);
			listView.setAdapter(mAdapter);
			listView.setGroupIndicator(null);
			listView.setOnGroupClickListener(this);
			listView.setOnChildClickListener(this);

			// Groups are expanded once here, and onGroupClick returning true keeps them from
			// collapsing.
			int count = mAdapter.getGroupCount();
			for (int i = 0; i < count; i++) {
				listView.expandGroup(i);
			}

			addContentView(sectionContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		sectionContainer.setVisibility(View.VISIBLE);

		listView.startAnimation(showAnimation);
		isSelecting = true;
	}

	/** 隐藏分区列表 */
	@Override
	protected void hideSections() {
		// listView is only assigned in showSections, so this must run after the overlay has been
		// shown once.
		listView.startAnimation(hideAnimation);
		isSelecting = false;
	}

	/** 切换分区列表的展开和收起 */
	private void handleTitleAction() {
		// Each call flips state: showing turns into hidden with a down arrow and onClickArrowFold,
		// hidden turns into showing with an up arrow and onClickArrowUnFold.
		if (isSelecting) {
			arrowImg.setImageResource(R.drawable.ic_arrow_down_full_black);
			hideSections();
			onClickArrowFold();
		} else {
			arrowImg.setImageResource(R.drawable.ic_arrow_up_full_black);
			showSections();
			onClickArrowUnFold();
		}
	}

	/*****************************************************************
	 * 基类公有方法
	 ********************************************************************/

	/**
	 * 这里的数据是以有序形式导入，目前不会根据ArrayList的数据进行排序 <br/>
	 * 第一项的title不为空时会切换到该分区
	 */
	public void setTitleExpandedData(ArrayList<ItemExpandList> arrayList, boolean isNeedSetSpinner) {
		// A null or empty list changes nothing.
		if (arrayList != null && arrayList.size() > 0) {
			if (isMaterialDesign()) {
				if (mAdapterExpandableMD == null) {
					mAdapterExpandableMD = new AdapterExpandableMD(this);
				}

				Spinner spinner = mSpinner;

				mAdapterExpandableMD.setArrayList(arrayList);
				mAdapterExpandableMD.notifyDataSetChanged();
				// With isNeedSetSpinner false the spinner keeps its current adapter and listener;
				// only the adapter's data is updated.
				if (isNeedSetSpinner) {
					spinner.setAdapter(mAdapterExpandableMD);
					// 设置MD风格下的Item点击事件
					spinner.setOnItemSelectedListener(this);
				}
				// Only a non-empty first title triggers switchSection.
				if (!TextUtils.isEmpty(arrayList.get(0).title)) {
					switchSection(arrayList.get(0).title);
				}
			} else {
				if (mAdapter == null) {
					mAdapter = new AdapterExpandableList(this);
				}
				mAdapter.setDatas(arrayList);
				mAdapter.notifyDataSetChanged();
				if (!TextUtils.isEmpty(arrayList.get(0).title)) {
					switchSection(arrayList.get(0).title);
				}
			}
		}
	}

	/**
	 * 监听列表选中的Item
	 * @param regionInfo
	 * @param isGroup
	 */
	public void onExpandedSelected(ItemExpandList regionInfo, boolean isGroup) {
		// need override
	}

	/** 按下标题栏收缩按钮 */
	public void onClickArrowFold() {
		// need override
	}

	/** 按下标题栏展开按钮 */
	public void onClickArrowUnFold() {
		// need override
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back is handled in both styles; material design stops after it.
		if (id == R.id.id_back_ctrl_header_action_bar) {
			onBackPressed();
		}
		// MD风格下只处理返回
		if (isMaterialDesign()) {
			return;
		}
		if (id == R.id.id_title_view_ctrl_header_action_bar) {
			handleTitleAction();
		} else if (id == R.id.id_activity_parent_expanded_list_container) {
			handleTitleAction();
		}

	}

	/*******************************
	 * OnGroupClick
	 *************************************************/

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (mAdapter != null) {
			// 不允许点击时不处理
			ItemExpandList info = mAdapter.getGroup(groupPosition);
			if (info != null && info.isAbleClick) {
				mAdapter.setSelectGroupPositionDisplay(groupPosition);
				onExpandedSelected(info, true);
				handleTitleAction();
			}
		}
		// Consuming the click stops the list from collapsing or expanding the group.
		return true;// 不让展开和收缩
	}

	/*******************************
	 * OnChildClick
	 *************************************************/

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (mAdapter != null) {
			ItemExpandList info = mAdapter.getChild(groupPosition, childPosition);
			if (info != null) {
				mAdapter.setSelectChildPositionDisplay(groupPosition, childPosition);
				onExpandedSelected(info, false);
				handleTitleAction();
			}
		}
		// Returning false leaves the list's default child-click handling in place.
		return false;
	}

	public void setSubTitle(String subTitle) {
		// The header subtitle is only changed in classic style, where mAdapter exists; empty text
		// hides it.
		if (mAdapter != null) {
			if (TextUtils.isEmpty(subTitle)) {
				subTitleTV.setVisibility(View.GONE);
			} else {
				subTitleTV.setText(subTitle);
				subTitleTV.setVisibility(View.VISIBLE);
			}
		}
		if (mAdapterExpandableMD != null) {
			mAdapterExpandableMD.setSubTitleText(subTitle);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapterExpandableMD != null) {
			ItemExpandList info = mAdapterExpandableMD.getItem(position);
			if (info != null && info.isAbleClick) {
				// An item that is not a child is reported as a group.
				onExpandedSelected(info, !info.isChild);
				// The subtitle is cleared after each enabled spinner selection.
				setSubTitle("");
			}
		}
	}

}
