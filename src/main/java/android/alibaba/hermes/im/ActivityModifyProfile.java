/*
 * Hosts a profile-editing screen: the intent's column extra picks which editing fragment to add,
 * and the title bar gets a save text that starts disabled and gray. The fragment owns the edit,
 * while setSaveButtonEnable and setSaveButtonDisable flip that text's enabled state and
 * background. A save tap calls the fragment's onSaveClick, whether it comes from the text or,
 * under material design, from the menu item. The menu path checks the same enabled flag, so the
 * text gates saving even while it is hidden.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.fragment.FragmentModifyProfileName;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 修改个人信息Activity
 * 
 */
public class ActivityModifyProfile extends ActivityAtmBase {
    /**
     * Intent extra key that initBodyControl reads to choose the column to edit.
     */
    public static String MODIFY_PROFILE_COLUMN = "_modify_profile_column";
    public static int MODIFY_PROFILE_NAME = 1;

    private FragmentModifyProfileName mFragment = null;

    private TextView mSaveTextView;//保存

    private int mModifyColumn;



    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // A missing extra defaults to 1, which equals MODIFY_PROFILE_NAME, so the name fragment is
        // added unless another column is passed.
        mModifyColumn = getIntent().getIntExtra(MODIFY_PROFILE_COLUMN, 1);

        if(mModifyColumn == MODIFY_PROFILE_NAME){
            mFragment = new FragmentModifyProfileName();
            getSupportFragmentManager().beginTransaction().add(R.id.id_modify_profile_container, mFragment).commit();
        }

        // Asks for the soft keyboard to be shown when the window takes focus, so editing can start
        // at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_modify_profile;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.my_profile_name);
    }


    @Override
    protected void initHeadControl() {
        super.initHeadControl();
        // The title bar's right text view becomes the save control, and every later enable or
        // disable acts on it.
        mSaveTextView = mTextViewRight;
        mSaveTextView.setText(R.string.my_profile_name_save);
        // Material design saves through the menu_save item instead.
        mSaveTextView.setVisibility(isMaterialDesign() ? View.GONE : View.VISIBLE);

        mSaveTextView.setEnabled(false);
        mSaveTextView.setTextColor(getResources().getColor(R.color.white));
        mSaveTextView.setBackgroundResource(R.drawable.button_bg_gray_with_corner_disabled);
        mSaveTextView.setGravity(Gravity.CENTER);
        // This dimension sets the save text's width, not its padding.
        int padding=(int )getResources().getDimension(R.dimen.dimen_contact_supplier_title_right_send_width);
        mSaveTextView.setWidth(padding);
        // The cast assumes the save text sits in a RelativeLayout. Only the right margin is
        // replaced; the other three are kept.
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) mSaveTextView.getLayoutParams();
        int right=(int)getResources().getDimension(R.dimen.dimen_contact_supplier_title_right_send_margin);
        lp.setMargins(lp.leftMargin,lp.topMargin,right,lp.bottomMargin);

        mSaveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.onSaveClick();
            }
        });

    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return !isMaterialDesign();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isMaterialDesign()) {
            getMenuInflater().inflate(R.menu.menu_save, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Save is consumed here and returns true, saving only while the (hidden) save text is
        // enabled; every other item goes to the base class.
        if (R.id.menu_save == item.getItemId()) {
            if (mSaveTextView.isEnabled()) {
                mFragment.onSaveClick();
            }
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }


    /**
     * Enabling also unlocks the menu_save path, which checks isEnabled before saving.
     */
    public void setSaveButtonEnable(){
        mSaveTextView.setEnabled(true);
        mSaveTextView.setBackgroundResource(R.drawable.button_bg_orange_with_corner_normal);
        mSaveTextView.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Text color is not touched here, so it stays white in both states.
     */
    public void setSaveButtonDisable(){
        mSaveTextView.setEnabled(false);
        mSaveTextView.setBackgroundResource(R.drawable.button_bg_gray_with_corner_disabled);
    }

}
