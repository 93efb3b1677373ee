/*
 * Hands a list of groups to a new screen and shows it. start() packs the groups, their titles, the
 * page title and the page name into the intent. initRuntimeEnv reads them back into mData and
 * mTitles, and ActivityParentSecondary.onCreate calls it before any view exists. initBodyControl
 * then builds one titled block per group inside a vertical scroll view.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A screen showing groups of ListItemDesc rows, one titled block for each group, e.g. all the
 * products of a task or a bill. The screen title and the tracked page name come from start().
 */
public class ActivityListItem extends ActivityParentSecondary {

    private static final String _NAME_DATA = "_name_data";
    private static final String _NAME_TITLES = "_name_titles";
    private static final String _NAME_PAGE_TITLE = "_name_page_title";
    private static final String _NAME_PAGE_NAME = "_name_page_name";

    private ArrayList<ArrayList<ListItemDesc>> mData;
    private ArrayList<String> mTitles;

    /**
     * @param data   the groups of rows
     * @param titles the title of each group, at the same index; a missing one leaves the block
     *               untitled
     */
    public static void start(Context context, ArrayList<ArrayList<ListItemDesc>> data, ArrayList<String> titles,
                             String pageTitle, String pageName) {
        Intent intent = new Intent(context, ActivityListItem.class);
        // The list goes in as a Serializable, so every ListItemDesc in it must be serializable for
        // the intent to be written.
        intent.putExtra(_NAME_DATA, data);
        intent.putStringArrayListExtra(_NAME_TITLES, titles);
        intent.putExtra(_NAME_PAGE_TITLE, pageTitle);
        intent.putExtra(_NAME_PAGE_NAME, pageName);
        // A context that is not an Activity has no task to start into, so the platform needs
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        mData = (ArrayList<ArrayList<ListItemDesc>>) intent.getSerializableExtra(_NAME_DATA);
        mTitles = intent.getStringArrayListExtra(_NAME_TITLES);
        // Set before initHeadControl runs, which shows it through getActivityNavTitle.
        mActivityNavTitle = intent.getStringExtra(_NAME_PAGE_TITLE);
        String pageName = intent.getStringExtra(_NAME_PAGE_NAME);
        // Without a page name, setPageInfo is not called at all.
        if (pageName != null) {
            setPageInfo(new PageTrackInfo(pageName));
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        ScrollView scrollView = new ScrollView(this);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(container, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
                ScrollView.LayoutParams.WRAP_CONTENT));
        // mContentView is the frame's content area, which onCreate finds before it calls this
        // method.
        mContentView.addView(scrollView);
        // With no data the screen stays an empty scroll view.
        if (mData == null) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            TitleItemDescListView block = new TitleItemDescListView(this);
            // With three groups and titles ["A"], the first block gets "A" and the other two get a
            // null title.
            String title = mTitles != null && i < mTitles.size() ? mTitles.get(i) : null;
            block.renderItems(title, mData.get(i));
            container.addView(block, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
