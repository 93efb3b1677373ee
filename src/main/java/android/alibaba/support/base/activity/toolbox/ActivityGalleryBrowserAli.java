/*
 * Shows a material-styled image gallery with a toolbar, and can offer deleting the current image
 * when the caller asks for it. The theme comes from a cached preference and is applied before the
 * base activity builds its views. Deleting needs confirmation in a dialog and closes the browser
 * when the count returned by the deletion is zero or less. Leaving by any back path returns the
 * remaining image URIs to the caller.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.R;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.intl.android.picture.ActGalleryBrowser;

import java.util.ArrayList;

public class ActivityGalleryBrowserAli extends ActGalleryBrowser {

    /**
     * Read from the intent in onCreate and used only to decide whether the delete menu is
     * inflated.
     */
    boolean isDisplayDelete = false;
    public static final String INTENT_IS_DISPLAY_DELETE = "isDisplayDelete";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, because Android applies a theme only to
        // views inflated after it is set.
        setTheme(getActivityCurrentTheme());
        super.onCreate(savedInstanceState);
        if(getIntent().hasExtra(INTENT_IS_DISPLAY_DELETE))
            isDisplayDelete = getIntent().getBooleanExtra(INTENT_IS_DISPLAY_DELETE, false);
    }

    @Override
    public void initControl() {
        super.initControl();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's navigation arrow goes through onBackPressed, so the result intent is also
        // built when the user leaves that way.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_md_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showConfirmDialog(){

        DialogConfirm dialogConfirm = new DialogConfirm(this);
        dialogConfirm.setCustomTitle(getString(R.string.str_warnning));
        dialogConfirm.setTextContent(getString(R.string.str_gallery_browser_delete_notice));
        dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
        dialogConfirm.setCancelLabel(getString(R.string.common_cancel));

        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int id) {
                switch (id) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // leave the browser once no images are left
                        if(deleteCurrentCacheFile() <= 0){
                            onBackPressed();
                        }
                        break;

                    // Cancelling leaves all images untouched and keeps the browser open.
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }

            }

        });

        dialogConfirm.show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Each remaining cached file's URI is copied into the list under "_name_image_picked".
        // With no files left, the intent has no extra, but the result is still RESULT_OK.
        if (mCacheFiles != null && mCacheFiles.size() > 0) {
            ArrayList<String> strList = new ArrayList<String>();
            for (int i=0;i<mCacheFiles.size();i++) {
                strList.add(mCacheFiles.get(i).getUri());
            }
            intent.putExtra("_name_image_picked", strList);
        }
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public int getInitLayout() {
        return R.layout.layout_activity_image_gallery_browse_md;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if(isDisplayDelete)
            getMenuInflater().inflate(R.menu.menu_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A delete tap is consumed by returning true after opening the dialog; every other item is
        // left to the base class.
        if(R.id.menu_delete == item.getItemId()){
            showConfirmDialog();
        }else{
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public int getActivityCurrentTheme() {
        // Any cached "theme" value other than the dark style gives the orange style, so only an
        // explicit dark setting turns the gallery dark.
        if(AppCacheSharedPreferences.getCacheInteger(getApplicationContext(), "theme")
                != R.style.AppThemeMaterialStyle_Dark){
            return R.style.AppThemeMaterialStyle_Orange;
        }else{
            return R.style.AppThemeMaterialStyle_Dark;
        }
    }
}
