/*
 * Gives an activity a section picker in its action bar, driven by a list of section names passed
 * to setTitles. In the light theme, tapping the title toggles a list overlay that slides over the
 * content, and picking an item updates the title through switchSection and then calls onSelected.
 * In the material design theme, a Spinner shows the same adapter and its selection goes straight
 * to onSelected. initHeadControl must run before setTitles, switchSection or disableSelection,
 * because those use the views and animations it sets up. One adapter is shared by the overlay list
 * or the spinner, and isSelecting records whether the overlay is open.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.base.adapter.AdapterSection;
import android.alibaba.support.base.adapter.AdapterSectionMD;
import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ActParentListSelector extends ActivityParentSecondary implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "ActParentListSelector";
    TextView titleTxt;
    ImageView arrowImg;
    Button rightBtn;
    View sectionContainer;

    // spinner only for open theme
    Spinner mSpinner;

    /**
     * True from showSections until hideSections; handleTitleAction reads it to decide whether a
     * title tap opens or closes the overlay.
     */
    private boolean isSelecting = false;
    /**
     * Both animations are built once in initHeadControl and reused on every open and close of the
     * overlay.
     */
    Animation showAnimation;
    Animation hideAnimation;

    /**
     * Null until setTitles gets a non-empty list; it is then an AdapterSectionMD in the material
     * theme or an AdapterSection otherwise, and it is kept across later setTitles calls.
     */
    private AdapterSection adapter;

    private boolean mDisableSelection;// 是否禁止title的选择功能，默认为false，点击会弹出list供选择
    /**
     * Created only on the first showSections call, together with sectionContainer.
     */
    private ListView listView;

    @Override
    protected void initBodyControl() {

    }

    @Override
    public void initHeadControl() {
        super.initHeadControl();
        titleTxt = (TextView) this.findViewById(R.id.id_title_ctrl_header_action_bar);

        mSpinner = (Spinner) findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
        arrowImg = (ImageView) this.findViewById(R.id.id_arrow_ctrl_header_action_bar);
        rightBtn = (Button) findViewById(R.id.id_button1_ctrl_header_action_bar);

        View titleContainer = findViewById(R.id.id_title_view_ctrl_header_action_bar);
        // Title taps reach onClick, which toggles the overlay only outside the material theme.
        titleContainer.setOnClickListener(this);

        View backBtn = findViewById(R.id.id_back_ctrl_header_action_bar);
        // The back view is looked up by id and null-checked, so a header without it is tolerated.
        if (backBtn != null) {
            backBtn.setOnClickListener(this);
        }

        // for custom animation
        showAnimation = onCreateShowSectionAnimation();
        hideAnimation = onCreateHideSectionAnimation();
        // The container is only set to GONE once the hide animation ends, so the list visibly
        // slides away before the overlay disappears.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sectionContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
    }

    /**
     * 展示选择section的动画
     * 子类可以覆写这个方法，重写选择section的show动画
     */
    protected Animation onCreateShowSectionAnimation() {
        // The list slides down from one of its own heights above its place (Y from -1 to 0
        // relative to itself) while fading from 0.6 to full opacity over 300 ms. Passing true
        // makes every child share the accelerate interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1.0f);
        animationSet.addAnimation(showAnimation);
        animationSet.addAnimation(alphaAnimation);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        animationSet.setInterpolator(interpolator);
        animationSet.setDuration(300);
        return animationSet;
    }

    /**
     * 隐藏选择section的动画
     * 子类可以覆写这个方法，重写隐藏section的动画
     */
    protected Animation onCreateHideSectionAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        // The reverse of the show animation, except that Y runs from 0 to -1 times the parent's
        // height, so the list moves fully up out of the parent while fading to 0.6.
        TranslateAnimation hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.6f);
        animationSet.addAnimation(hideAnimation);
        animationSet.addAnimation(alphaAnimation);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        animationSet.setInterpolator(interpolator);
        animationSet.setDuration(300);
        return animationSet;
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
    protected void onScreenRotateAfter(int orientation) {
        super.onScreenRotateAfter(orientation);
        // After a rotation the adapter is told to redraw; nothing happens if setTitles has not
        // created it yet.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    /**
     * The listener is set in every case, but an empty or null text hides the button with GONE, so
     * it takes no space.
     */
    public void setRightTextAndAction(String text, View.OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
        if (TextUtils.isEmpty(text)) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setRightBtnVisible(boolean visible) {
        if (visible) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            // Unlike setRightTextAndAction, hiding here uses INVISIBLE, so the button keeps its
            // space in the header.
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty list is ignored. Given ["A","B"] in the light theme, the title becomes "A"
     * and onSelected("A") runs, unless redirectSectionOnInitializedSection returns true. In the
     * material theme the spinner gets the adapter, and its listener is attached only when that
     * hook returns false.
     */
    public void setTitles(ArrayList<String> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            if (isMaterialDesign()) {
                // MD theme
                if (this.adapter == null) {
                    this.adapter = new AdapterSectionMD(this);
                }
                mSpinner.setAdapter(adapter);
                adapter.setArrayList(arrayList);

                if (!redirectSectionOnInitializedSection()) {
                    mSpinner.setOnItemSelectedListener(this);
                }
                return;
            }

            // light theme
            if (this.adapter == null) {
                this.adapter = new AdapterSection(this);
            }
            this.adapter.setArrayList(arrayList);
            if (!redirectSectionOnInitializedSection()) {
                this.switchSection(arrayList.get(0));
            }
        }
    }

    /**
     * open theme
     */
    public void setSpinnerOnItemSelectedListener() {
        // For subclasses whose redirect hook returned true, this attaches the spinner listener
        // later, once they are ready to receive selections.
        mSpinner.setOnItemSelectedListener(this);
    }

    protected void setTitlesIcon(ArrayList<Integer> iconList) {
        // Icons are applied only when the adapter already exists, so call this after setTitles.
        if (iconList != null && iconList.size() > 0) {
            if (this.adapter != null) {
                this.adapter.setTextIcon(iconList);
            }
        }
    }

    public void switchSection(String text) {
        // A null text is ignored. In the material theme, only the spinner position changes, and
        // onSelected comes later through the spinner listener if one is attached; a name that is
        // not in the adapter is silently ignored. In the light theme, the title text and the down
        // arrow are set directly and onSelected is called here.
        if (text != null) {
            if(isMaterialDesign()) {
                int position = findTitleByPosition(text);
                if(-1 != position) {
                    mSpinner.setSelection(position);
                }

                return;
            }

            if (this.titleTxt != null) {
                this.titleTxt.setText(text);
                arrowImg.setImageResource(R.drawable.ic_arrow_down_full_black);
            }

            this.onSelected(text);
        }
    }

    /**
     * open theme only
     *
     * @param text
     */
    private int findTitleByPosition(String text) {
        // A linear scan that compares the text with each adapter item using equals and returns the
        // first matching index. For items ["A","B"] and text "B" it returns 1; it returns -1 for
        // no match, a null text, a missing adapter or an empty adapter.
        int pos = -1;
        if(null != text && null != adapter) {
            int count = adapter.getCount();
            if(count != 0) {
                for (int i = 0; i < count; i++) {
                    Object name = adapter.getItem(i);
                    if(text.equals(name)) {
                        pos = i;
                        break;
                    }
                }
            }
        }
        return pos;
    }

    /**
     * 子类可以用这种方式定义选择好section后的行为
     *
     * @param title Name of section.
     * @deprecated use switchSection instead
     */
    @Deprecated
    protected void setTitle(String title) {
        this.switchSection(title);
    }

    /**
     * Subclasses return true to keep setTitles from switching to the first section
     * (or from attaching the spinner listener) once the sections are set.
     */
    public boolean redirectSectionOnInitializedSection() {
        // The default false lets setTitles select the first section, or attach the spinner
        // listener, right away.
        return false;
    }

    public void onSelected(String sectionName) {
        // The default only logs; subclasses override this to react when a section is chosen.
        LogUtil.v(TAG, "onSelected: " + sectionName);
    }

    private void showSections() {
        // On the first call the overlay is inflated and added over the whole content, and its
        // clicks and list item clicks are wired to this activity. Later calls reuse it and only
        // make it visible and replay the show animation.
        if (sectionContainer == null) {
            sectionContainer = getLayoutInflater().inflate(R.layout.layout_activity_parent_list, null);
            sectionContainer.setOnClickListener(this);
            listView = (ListView) sectionContainer.findViewById(R.id.id_activity_parent_list_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            this.addContentView(sectionContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        sectionContainer.setVisibility(View.VISIBLE);
        listView.startAnimation(showAnimation);
        isSelecting = true;
    }

    protected void hideSections() {
        // isSelecting is cleared at once, while the container is hidden only later by the hide
        // animation's end listener.
        listView.startAnimation(hideAnimation);
        isSelecting = false;
    }

    private void handleTitleAction() {
        // When selection is disabled, title and container taps do nothing; otherwise the arrow
        // points up while the overlay is open and down when it closes.
        if (!this.mDisableSelection) {
            if (isSelecting) {
                arrowImg.setImageResource(R.drawable.ic_arrow_down_full_black);
                this.hideSections();
            } else {
                arrowImg.setImageResource(R.drawable.ic_arrow_up_full_black);
                this.showSections();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        // In the material theme all these clicks are ignored here, including back. A tap on the
        // overlay container outside the list closes the overlay, because isSelecting is true while
        // it is shown.
        if(!isMaterialDesign()) {
            if (viewid == R.id.id_back_ctrl_header_action_bar) {
                this.onBackPressed();
            } else if (viewid == R.id.id_title_view_ctrl_header_action_bar) {
                handleTitleAction();
            } else if (v.getId() == R.id.id_activity_parent_list_container) {
                handleTitleAction();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.startAnimation(hideAnimation);
        // The adapter marks the picked row before the overlay closes, and switchSection then
        // updates the title, resets the arrow and calls onSelected.
        this.adapter.setSelected(position);
        this.hideSections();
        String selectedText = (String) parent.getItemAtPosition(position);
        if (selectedText != null) {
            switchSection(selectedText);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner selections call onSelected directly rather than switchSection, so the spinner's
        // selection is not set again from within its own listener.
        String selectedText = (String) parent.getItemAtPosition(position);
        if (selectedText != null) {
            onSelected(selectedText);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void disableSelection(boolean disableSelection) {
        // Repeating the current state is a no-op. Enabling always makes the right button VISIBLE,
        // even if setRightTextAndAction had hidden it for empty text.
        if (mDisableSelection == disableSelection) {
            return;
        }

        if(disableSelection) {
            arrowImg.setVisibility(View.GONE);
            setRightBtnVisible(false);
            mSpinner.setEnabled(false);
        } else {
            arrowImg.setVisibility(View.VISIBLE);
            setRightBtnVisible(true);
            mSpinner.setEnabled(true);
        }

        mDisableSelection = disableSelection;
    }

    public boolean isDisableSelection() {
        return mDisableSelection;
    }
}
