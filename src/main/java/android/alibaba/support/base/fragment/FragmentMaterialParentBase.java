/*
 * Base fragment that inflates a layout chosen by the subclass, optionally builds a toolbar header,
 * and links it to the host AppCompatActivity's action bar and drawer. onCreateView inflates
 * getLayoutContent(), adds pad side padding if the subclass opts in, and then calls
 * initHeadControl (only when isNeedInitHeadInFragment() is true) followed by initBodyControl.
 * Subclasses customise behaviour by overriding hooks whose defaults are false, 0, -1 or null. Each
 * configuration change stores the orientation and calls onScreenRotate. If header setup is skipped
 * while hidden, onHiddenChanged later replays onScreenRotate with that stored orientation.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.R;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentMaterialParentBase extends FragmentParentBase {

    public Toolbar mToolbar;

    public View mFragmentView;

    protected DrawerLayout mDrawerLayout;

    /**
     * Set once a drawer toggle has been created and synced, and never reset here.
     */
    protected boolean isDrawerToggleSynced = false;

    /**
     * When true, the toolbar shows a back arrow that calls onBackPressed instead of a drawer
     * toggle.
     */
    public boolean isParentSecondary = false;

    /**
     * Set by initHeadControl when it runs while hidden, and cleared by onHiddenChanged once the
     * fragment becomes visible.
     */
    protected boolean isConfigureChanged = false;
    protected int mCurrentScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;

        // The toggle is built only if mToolbar already exists. Called before the header is set up,
        // this just stores the drawer, and initHeadControl syncs it later unless isParentSecondary
        // is true.
        syncActionBarDrawerToggle();
    }

    public void openDrawerLayout() {
        if (getDrawerLayout() != null) {
            getDrawerLayout().openDrawer(GravityCompat.START);
        }
    }

    public void setParentSecondary(boolean parentSecondary) {
        isParentSecondary = parentSecondary;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses must override getLayoutContent, since the default -1 is not a layout id.
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // the container.
        View layoutView = inflater.inflate(getLayoutContent(), null);
        mFragmentView = layoutView;

        // Uses non-short-circuit &, so isMarginSidesInPadLand() runs even on phones. The padding
        // sets only left and right and overwrites any top and bottom padding with 0.
        if (ScreenSizeUtil.isPad() & isMarginSidesInPadLand()) {
            int paddingForPadLandscapeSides = (int) getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land);
            mFragmentView.setPadding(paddingForPadLandscapeSides, 0, paddingForPadLandscapeSides, 0);
        }

        if (isNeedInitHeadInFragment()) {
            initHeadControl(layoutView);
        }

        initBodyControl(layoutView);

        return layoutView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isConfigureChanged && !hidden) {
            onScreenRotate(mCurrentScreenOrientation);
            isConfigureChanged = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored so that onHiddenChanged can replay the rotation once a hidden fragment is shown.
        mCurrentScreenOrientation = newConfig.orientation;
        onScreenRotate(newConfig.orientation);

        // Padding is reapplied on every configuration change, whatever the new orientation, and it
        // is never removed here.
        if (mFragmentView != null && ScreenSizeUtil.isPad() & isMarginSidesInPadLand()) {
            int paddingForPadLandscapeSides = (int) getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land);
            mFragmentView.setPadding(paddingForPadLandscapeSides, 0, paddingForPadLandscapeSides, 0);
        }
    }

    private void syncActionBarDrawerToggle() {
        if (mDrawerLayout != null && mToolbar != null) {
            // The toggle is neither kept nor added as a drawer listener. It is synced once, and
            // both content descriptions use the same string.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    getAppCompatActivity(), mDrawerLayout, mToolbar, R.string.content_desc_null, R.string.content_desc_null);

            toggle.syncState();
            isDrawerToggleSynced = true;
        }
    }


    public boolean isNeedInitHeadInFragment() {
        return false;
    }


    public void onScreenRotate(int newOrientation) {
    }

    public int getToolbarLayout() {
        return 0;
    }

    /**
     * initialize control for head fragment.
     */
    public void initHeadControl(View layout) {
        // While hidden, the whole header setup is skipped. Becoming visible later triggers only
        // onScreenRotate, not a retry of this method.
        if (isHidden()) {
            isConfigureChanged = true;
            return;
        }

        // The default getToolbarLayout() of 0 is not a layout id, so subclasses that enable the
        // header must override it. The layout must also contain an R.id.appbar ViewGroup for the
        // casts below.
        View toolbarLayout = getLayoutInflater(null).inflate(getToolbarLayout(), (ViewGroup) layout, false);
        View appBar = layout.findViewById(R.id.appbar);
        if (toolbarLayout != null) {
            // Removes a Toolbar already at index 0 so that repeated setup replaces the toolbar
            // instead of stacking another.
            if(((ViewGroup) appBar).getChildAt(0) instanceof Toolbar){
                ((ViewGroup) appBar).removeViewAt(0);
            }
            ((ViewGroup) appBar).addView(toolbarLayout, 0);
        }

        mToolbar = (Toolbar) layout.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            // Assumes the host is an AppCompatActivity, since getAppCompatActivity casts it.
            getAppCompatActivity().setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle(getActivityNavTitle());
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (!isParentSecondary) {
                syncActionBarDrawerToggle();
            } else {
                mToolbar.setNavigationIcon(R.drawable.ic_md_arrow_back);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
            }
        }

    }

    /***
     * initialize control for body fragment.
     */
    public void initBodyControl(View layout) {

    }

    public String getActivityNavTitle() {
        return null;
    }

    public int getLayoutContent() {
        return -1;
    }

    protected void onNavIconLeftClickAction() {
        if (getDrawerLayout() != null) {
            getDrawerLayout().openDrawer(GravityCompat.START);
        }
    }

    protected ActionBar getSupportActionBar() {
        return getAppCompatActivity().getSupportActionBar();
    }

    protected AppCompatActivity getAppCompatActivity() {
        // Throws ClassCastException when the host is not an AppCompatActivity, and returns null
        // when the fragment is detached.
        return (AppCompatActivity) (getActivity());
    }

    public boolean isMarginSidesInPadLand() {
        return false;
    }
}
