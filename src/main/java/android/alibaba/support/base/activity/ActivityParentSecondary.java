package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the secondary screens: a toolbar over the content that getLayoutContent() gives.
 * onCreate runs initRuntimeEnv, builds the frame, then initHeadControl and initBodyControl.
 * Subclasses choose the title, a custom toolbar view, the right action and its icon.
 */
public class ActivityParentSecondary extends ActivityParentBase {

    public Toolbar mToolbar;

    /**
     * The right action of the toolbar: shown when isNeedNavIconRight(), it calls
     * onNavIconRightClickAction().
     */
    protected TextView mTextViewRight;

    /**
     * The left action shown as text instead of the navigation icon when getActivityNavTextLeft()
     * gives one; it calls onNavIconLeftClickAction().
     */
    protected TextView mTextViewLeft;

    protected String mActivityNavTitle;

    private TextView mTextViewCustomTitle;

    private int mOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActivityParentBase finishes a screen started without an intent.
        if (isFinishing()) {
            return;
        }
        mOrientation = getResources().getConfiguration().orientation;
        initRuntimeEnv();
        setContentView(R.layout.activity_parent_secondary_frame);
        mContentView = (ViewGroup) findViewById(R.id.id_content_parent_secondary);
        initHeadControl();
        if (getLayoutContent() > 0) {
            getLayoutInflater().inflate(getLayoutContent(), mContentView, true);
        }
        initBodyControl();
    }

    /**
     * Reads the intent and sets up the data, before any view exists.
     */
    protected void initRuntimeEnv() {
    }

    protected void initHeadControl() {
        if (getAppbarLayout() > 0) {
            ViewGroup appBar = (ViewGroup) findViewById(R.id.appbar);
            appBar.removeAllViews();
            appBar.addView(getLayoutInflater().inflate(getAppbarLayout(), appBar, false));
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTextViewRight = (TextView) findViewById(R.id.id_right_action_parent_secondary);
        mTextViewLeft = (TextView) findViewById(R.id.id_left_action_parent_secondary);
        if (mToolbar == null) {
            return;
        }
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(isNeedActivityToolbarTitle());
        // Material design always takes the screen's custom view, or its header where it has no material one;
        // isNeedToolbarCustomView() asks for the classic header.
        int layout = isMaterialDesign() && getToolbarCustomViewLayout() > 0 ? getToolbarCustomViewLayout()
                : isMaterialDesign() || isNeedToolbarCustomView() ? getLayoutHeader() : 0;
        if (layout > 0) {
            // in the toolbar's theme, as the bar's own views are
            View customView = LayoutInflater.from(actionBar.getThemedContext()).inflate(layout, mToolbar, false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(customView, (ActionBar.LayoutParams) customView.getLayoutParams());
            View title = customView.findViewById(android.R.id.title);
            mTextViewCustomTitle = title instanceof TextView ? (TextView) title : null;
        }
        if (isHeaderNeedChanged()) {
            setActivityNavTitle(getActivityNavTitle());
        }
        String textLeft = getActivityNavTextLeft();
        if (mTextViewLeft != null && textLeft != null && textLeft.length() > 0) {
            mToolbar.setNavigationIcon(null);
            mTextViewLeft.setVisibility(View.VISIBLE);
            mTextViewLeft.setText(textLeft);
            mTextViewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavIconLeftClickAction();
                }
            });
        } else if (isNavIconLeftBack()) {
            mToolbar.setNavigationIcon(R.drawable.ic_md_arrow_back);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavIconLeftClickAction();
            }
        });
        if (mTextViewRight != null && isNeedNavTextRight()) {
            mTextViewRight.setVisibility(View.VISIBLE);
            mTextViewRight.setText(getActivityNavTextRight());
            mTextViewRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavIconRightClickAction();
                }
            });
        } else if (mTextViewRight != null && isNeedNavIconRight()) {
            mTextViewRight.setVisibility(View.VISIBLE);
            mTextViewRight.setCompoundDrawablesWithIntrinsicBounds(getActivityNavIconRight(), 0, 0, 0);
            mTextViewRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavIconRightClickAction();
                }
            });
        }
    }

    /**
     * Finds the content's views; the content of getLayoutContent() is in place.
     */
    protected void initBodyControl() {
    }

    protected int getLayoutContent() {
        return 0;
    }

    /**
     * A layout holding a Toolbar with the id toolbar, to use instead of the default one.
     */
    protected int getToolbarLayout() {
        return 0;
    }

    /**
     * A layout put in the app bar instead of the default toolbar; by default getToolbarLayout().
     */
    protected int getAppbarLayout() {
        return getToolbarLayout();
    }

    /**
     * False for a screen whose header keeps its own content: the title is then not set on it.
     */
    protected boolean isHeaderNeedChanged() {
        return true;
    }

    protected int getToolbarCustomViewLayout() {
        return 0;
    }

    /**
     * The custom header used when the screen is not in material design.
     */
    protected int getLayoutHeader() {
        return 0;
    }

    public boolean isMaterialDesign() {
        return true;
    }

    public boolean isNeedToolbarCustomView() {
        return false;
    }

    public String getActivityNavTitle() {
        return mActivityNavTitle;
    }

    public void setActivityNavTitle(String title) {
        mActivityNavTitle = title;
        if (mTextViewCustomTitle != null) {
            mTextViewCustomTitle.setText(title);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Whether the toolbar shows the page's title.
     */
    public boolean isNeedActivityToolbarTitle() {
        return true;
    }

    /**
     * Flags of the extra menu items a page shows; none by default.
     */
    public int getMenuDisplayFlag() {
        return 0;
    }

    /**
     * Shows a page's own retry view; tapping it refreshes the page through onCallRefreshAction.
     */
    public void displayNetworkUnavailableRefreshView(View retryView) {
        if (retryView == null) {
            return;
        }
        retryView.setVisibility(View.VISIBLE);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                onCallRefreshAction();
            }
        });
    }

    public boolean isNeedNavIconRight() {
        return false;
    }

    public int getActivityNavIconRight() {
        return 0;
    }

    /**
     * True to show getActivityNavTextRight() as the right action, in place of the icon.
     */
    public boolean isNeedNavTextRight() {
        return false;
    }

    public String getActivityNavTextRight() {
        return null;
    }

    /**
     * A text shown as the left action in place of the back icon; null keeps the icon.
     */
    public String getActivityNavTextLeft() {
        return null;
    }

    public void onNavIconLeftClickAction() {
        onBackPressed();
    }

    public void onNavIconRightClickAction() {
    }

    protected void setNavigationCloseIcon() {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_md_close);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != mOrientation) {
            mOrientation = newConfig.orientation;
            onScreenRotateAfter(newConfig.orientation);
        }
    }

    /**
     * Called once the screen has turned, with the new orientation.
     */
    protected void onScreenRotateAfter(int orientation) {
    }
}
