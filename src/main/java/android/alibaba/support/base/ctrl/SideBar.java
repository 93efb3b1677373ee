/*
 * Draws a vertical A–Z plus '#' index strip, optionally topped by a search icon row, and scrolls a
 * bound ListView to the section under the finger. onMeasure records the size into desc, which
 * onDraw and getLetterHeight use to lay out the rows. onTouchEvent maps the touch Y to a row, asks
 * the SectionIndexer for the list position and calls showTipOverlay. The tip is a TextView added
 * directly to the WindowManager as a non-touchable overlay; each touch shows it and reschedules a
 * RemoveWindow hide one second later. setListView must be called before the first touch.
 */
package android.alibaba.support.base.ctrl;

import android.alibaba.support.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends ImageView {

    /**
     * Row labels in order. There are 27 entries, so 27 rows are used without the search icon and
     * 28 with it.
     */
    private static final char[] tables = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};
    private static final int ANIMATION_DURATION = 200;
    /**
     * Sentinel passed to showTipOverlay for the search row. It lies outside 0–26, so it cannot
     * collide with a letter position.
     */
    private static final int SEARCH_SHOW = 100;

    /**
     * Bounds set in onMeasure from the measure specs. Drawing derives the row height and the
     * horizontal centre from it.
     */
    Rect desc = new Rect();
    /**
     * Row under the finger, clamped to 0..rows-1 in onTouchEvent. With the search icon, row 0 is
     * the icon and letters start at 1.
     */
    int idx = 0;
    boolean onTouch = false;
    boolean isNeedSearchIcon = false;
    /**
     * 4dp converted to pixels (8px at density 2), kept above the first row and below the last.
     * This works in a field initializer because the superclass constructor has already supplied
     * the context.
     */
    int padding = (int) getTextSize(TypedValue.COMPLEX_UNIT_DIP, 4);
    private Bitmap searchImgSource;
    private SpannableString searchIcon;
    private WindowManager mWindowManager;
    private TextView mImageIndexIcon;
    private Handler mHandlerTipChange = new Handler();
    private RemoveWindow mWindowRemove = new RemoveWindow();
    private WindowManager.LayoutParams tipLayoutParams;
    private boolean isTipShow = false;
    /**
     * (用)A-Z列表
     */
    private List<Character> sideBarItem;
    private ListView list;
    private SectionIndexer sectionIndexter = null;
    /**
     * Cross-fades the background between idle and touched. reverseTransition is called once on
     * entering and once on leaving the touched state, so the two calls stay paired.
     */
    TransitionDrawable tDrawable;

    public SideBar(Context context) {
        super(context);
        init();
        // The cast throws if the drawable from the attributes is not a TransitionDrawable. A
        // missing drawable leaves null, which the touch code checks for.
        tDrawable = (TransitionDrawable) this.getDrawable();
        initTipOverlay(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        tDrawable = (TransitionDrawable) this.getDrawable();
        initTipOverlay(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        tDrawable = (TransitionDrawable) this.getDrawable();
        initTipOverlay(context);
    }

    /**
     * Hides the tip rather than removing it, so the same view stays in the window for the next
     * touch.
     */
    private void removeWindow() {
        if (isTipShow) {
            isTipShow = false;
            mImageIndexIcon.setVisibility(INVISIBLE);
        }
    }

    private void initTipOverlay(Context context) {
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageIndexIcon = (TextView) inflate.inflate(R.layout.view_side_bar_index_change_tip, null);
        mImageIndexIcon.setVisibility(View.INVISIBLE);
        createSpannableString(context);
        // The add is posted, so it runs after construction returns. onAttachedToWindow only
        // re-adds the overlay once these params exist.
        mHandlerTipChange.post(new Runnable() {
            @Override
            public void run() {
                isTipShow = true;
                // Not focusable and not touchable, so the overlay never takes input from the strip
                // or the list beneath it.
                tipLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                mWindowManager.addView(mImageIndexIcon, tipLayoutParams);

            }
        });
    }

    private void createSpannableString(Context context) {
        // One-character placeholder whose single char is covered by the search image span, so the
        // tip can show the icon as text.
        searchIcon = new SpannableString("s");
        ImageSpan span = new ImageSpan(context, R.drawable.ic_side_bar_top_opt_search_tips, ImageSpan.ALIGN_BOTTOM);
        searchIcon.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * @return height of one row of the index
     */
    private int getLetterHeight() {
        // Splits the usable height evenly across rows. For example, a 1000px strip with 8px
        // padding gives (1000 - 16) / 27 = 36px per row.
        int h = (desc.height() - padding * 2) / (isNeedSearchIcon ? 28 : 27);
        return h;
    }

    /**
     * 获取指定数值对应的文字大小
     *
     * @param unit  {@link TypedValue#COMPLEX_UNIT_PX}等
     * @param value
     * @return
     */
    public float getTextSize(int unit, float value) {
        float size = 0;
        Context context = this.getContext();
        Resources resources;
        if (null == context) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }
        size = TypedValue.applyDimension(unit, value, resources.getDisplayMetrics());
        return size;
    }

    public void init() {

        List<Character> sidebarItemList = new ArrayList<>();

        searchImgSource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_side_bar_top_opt_search_small);

        for (char c : tables) {
            sidebarItemList.add(c);
        }
        sideBarItem = sidebarItemList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        Paint paint = new Paint();
        Paint paintIcon = new Paint();
        paintIcon.setAntiAlias(true);
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize(TypedValue.COMPLEX_UNIT_SP, 11));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);

        float xPosition = desc.width() / 2;
        int height = getLetterHeight();


        int multi = 27;
        if (isNeedSearchIcon) {
            multi = 28;
        }
        // While touched, the row under the finger is dark and all others light. When idle, every
        // row is mid grey.
        for (int i = 0; i < multi; i++) {

            if (onTouch) {
                if (idx == i) {
                    // paintIcon is only used for row 0, so it only needs the dark colour when the
                    // icon row is the selected one.
                    if (i == 0 && isNeedSearchIcon) {
                        paintIcon.setColor(0xff3a3b3c);
                    }
                    paint.setColor(0xff3a3b3c);
                } else {
                    paintIcon.setColor(0xffcccccc);
                    paint.setColor(0xffcccccc);
                }
            } else {
                paintIcon.setColor(0xff666666);
                paint.setColor(0xff666666);
            }


            if (isNeedSearchIcon) {
                if (i == 0) {
                    // The icon is a bitmap placed by its top-left corner near the top padding, not
                    // on a text baseline.
                    canvas.drawBitmap(searchImgSource, xPosition / 5, padding / 2, paintIcon);
                } else {
                    // Each row's baseline sits one row height below its top: with 36px rows and
                    // 8px padding, row 1 is at 36 + 8 + 36 = 80. The list index is i - 1 because
                    // row 0 is the icon.
                    canvas.drawText(String.valueOf(sideBarItem.get(i - 1)), xPosition,
                            height + padding + height * i, paint);
                }
            } else {
                canvas.drawText(String.valueOf(sideBarItem.get(i)), xPosition,
                        height + padding + height * i, paint);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Stored before super.onMeasure, from the specs' sizes rather than the final measured
        // size.
        desc.set(0, 0, width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        try {

            int multi = 27;
            if (isNeedSearchIcon) {
                multi = 28;
            }
            // Slot height here is the whole measured height over the row count, without padding.
            // For example, 1000 / 27 = 37, so y = 400 gives row 10, 'K'. A measured height below
            // the row count divides by zero, which the catch below absorbs.
            idx = (int) event.getY() / (getMeasuredHeight() / multi);

            if (idx >= multi) {
                idx = multi - 1;
            } else if (idx < 0) {
                idx = 0;
            }

            // Down and move both select a row. Any other action, such as up or cancel, ends the
            // touched state.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                if (idx == 0 && isNeedSearchIcon) {
                    if (!onTouch && tDrawable != null) {
                        tDrawable.reverseTransition(ANIMATION_DURATION);
                    }
                    onTouch = true;
                    // The search row always jumps the list to its top without consulting the
                    // indexer.
                    list.setSelection(0);
                    showTipOverlay(SEARCH_SHOW);
                    invalidate();
                    return true;

                } else {
                    int position;
                    if (isNeedSearchIcon) {
                        position = idx - 1;
                    } else {
                        position = idx;
                    }
                    // The Character unboxes and widens to int, so the indexer receives the
                    // letter's char code (75 for 'K'), not its row number. A result of -1 means no
                    // section matches.
                    int offSet = sectionIndexter.getPositionForSection(sideBarItem.get(position));
                    if (offSet == -1) {
                        // Returns without the transition, scroll or redraw, leaving the previous
                        // highlight and touched state unchanged.
                        return true;
                    }
                    if (!onTouch && tDrawable != null) {
                        tDrawable.reverseTransition(ANIMATION_DURATION);
                    }
                    onTouch = true;
                    // A wrapped adapter shifts the position by one to step over a single header
                    // row.
                    if (list.getAdapter() instanceof HeaderViewListAdapter) {
                        offSet++;
                    }
                    list.setSelection(offSet);
                    showTipOverlay(position);
                }
            } else {
                if (onTouch && tDrawable != null) {
                    tDrawable.reverseTransition(ANIMATION_DURATION);
                }
                onTouch = false;
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Positions 0–25 show the letter 'A' + position and 26 shows '#'. SEARCH_SHOW shows the search
     * icon, or "A" when the strip has no search row. Other values leave the previous text.
     */
    public void showTipOverlay(int position) {
        isTipShow = true;
        mImageIndexIcon.setVisibility(View.VISIBLE);
        if (isNeedSearchIcon) {
            if (position == SEARCH_SHOW) {
                mImageIndexIcon.setText(searchIcon);
            } else if (position < 26) {
                mImageIndexIcon.setText("" + (char) (position + 65));
            } else if (position == 26) {
                mImageIndexIcon.setText("#");
            }
        } else {
            if (position == SEARCH_SHOW) {
                mImageIndexIcon.setText("A");
            } else if (position < 26) {
                mImageIndexIcon.setText("" + (char) (position + 65));
            } else if (position == 26) {
                mImageIndexIcon.setText("#");
            }
        }

        // Cancelling the pending hide first keeps the tip up while touches keep arriving, so it
        // vanishes one second after the last one.
        mHandlerTipChange.removeCallbacks(mWindowRemove);
        mHandlerTipChange.postDelayed(mWindowRemove, 1000);

    }


    public void setListView(ListView list, SectionIndexer sectionIndexter) {
        this.list = list;
        this.sectionIndexter = sectionIndexter;

    }

    public void setListView(ListView list) {
        this.list = list;
        // The adapter must implement SectionIndexer, or this cast throws.
        this.sectionIndexter = (SectionIndexer) list.getAdapter();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the overlay after a detach removed it. The params check waits for the posted add
        // in initTipOverlay, and the parent check prevents adding it twice.
        if (tipLayoutParams != null && mImageIndexIcon.getParent() == null) {
            mWindowManager.addView(mImageIndexIcon, tipLayoutParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the overlay so it does not stay in the window after this view leaves it.
        removeTipOverlay();
        super.onDetachedFromWindow();
    }


    public void removeTipOverlay() {
        if ((mWindowManager != null) && ViewCompat.isAttachedToWindow(mImageIndexIcon)) {
            mWindowManager.removeView(mImageIndexIcon);
        }
    }

    /**
     * Posted with a delay by showTipOverlay to hide the tip. A single instance is reused so
     * removeCallbacks can cancel the pending run.
     */
    final class RemoveWindow implements Runnable {
        private RemoveWindow() {
        }

        @Override
        public void run() {
            removeWindow();
        }
    }
}
