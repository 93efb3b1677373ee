/*
 * Shows images full screen without a title bar, with a page indicator and a close-on-tap action.
 * The indicator appears only when there is more than one image and the caller has not turned it
 * off. Closing by back or by tapping an image returns the index of the page being viewed. A long
 * press offers a save action for the current page.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.support.R;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.intl.android.material.pagerindicator.MaterialStylePagerIndicator;
import com.alibaba.intl.android.picture.ActGalleryBrowser;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;

import java.util.ArrayList;

public class ActivityGalleryBrowserExt extends ActGalleryBrowser {

    /**
     * Ensures the result is set and finish is called only once, even if back is pressed or an
     * image is tapped again while the activity is closing.
     */
    private boolean backAlreadyPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views the base class
        // inflates.
        setTheme(R.style.CustomNoTitle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getInitLayout() {
        return R.layout.layout_activity_image_gallery_browse_ext;
    }

    @Override
    public void initControl() {
        super.initControl();

        Intent intent = getIntent();
        boolean showIndicator = intent.getBooleanExtra("showIndicator", true);

        MaterialStylePagerIndicator pagerIndicator = (MaterialStylePagerIndicator) findViewById(R.id.indicator);
        // With a single image, or with "showIndicator" false, the indicator is hidden. Otherwise
        // it is bound to the pager, and the adapter is refreshed after binding.
        if (mImagePagerAdapter.getCount() > 1 && showIndicator) {
            pagerIndicator.setVisibility(View.VISIBLE);
            pagerIndicator.setViewPager(pager);
            mImagePagerAdapter.notifyDataSetChanged();
        } else {
            pagerIndicator.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        if(!backAlreadyPressed) {
            backAlreadyPressed = true;

            Intent intent = new Intent();
            // A null pager reports index 0.
            intent.putExtra("_name_index", pager == null ? 0 : pager.getCurrentItem());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onImageClicked(LoadableGalleryImageView image, int index, String path) {
        onBackPressed();
    }

    @Override
    public void onImageLongClicked(LoadableGalleryImageView image, int index, String uri) {
        // No menu is shown once the activity is finishing. The only entry, "save", stores the
        // pager's current item rather than the index passed in.
        if (!isFinishing()) {

            ArrayList<String> contextMenuList = new ArrayList<String>();
            contextMenuList.add(getString(R.string.common_save));
            new DialogContextMenu(this).setMenuArray(contextMenuList).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        saveImage(pager.getCurrentItem());
                    }
                }
            }).show();

        }
    }
}
