/*
 * Builds its layout in code: a title text, a vertical container for rows, and a "more" text, with
 * the title and "more" hidden at first. Each renderItems call rebuilds the rows from the given
 * list, with one horizontal name/value row per non-null item, and sets which of the three parts
 * show. Tapping the "more" text calls the listener from setMoreClick, passing this whole view
 * rather than the text.
 */
package android.alibaba.support.base.view;

import android.alibaba.support.R;
import android.alibaba.support.base.model.ListItemDesc;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A titled block of name/value rows, one row for each ListItemDesc. A row marked as warning shows
 * its value in the warning colour. Below the rows an optional "more" line calls the listener set
 * with setMoreClick.
 */
public class TitleItemDescListView extends LinearLayout {

    private TextView mTitleView;
    private LinearLayout mItemsLayout;
    private TextView mMoreView;
    private OnClickListener mMoreClickListener;

    public TitleItemDescListView(Context context) {
        super(context);
        init(context);
    }

    public TitleItemDescListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleItemDescListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        Resources res = context.getResources();
        // One padding size serves the title, the "more" line and the rows' sides.
        int padding = res.getDimensionPixelSize(R.dimen.dimen_standard_s3);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(res.getColor(R.color.color_standard_N2_4));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setPadding(padding, padding, padding, padding);
        mTitleView.setVisibility(GONE);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(VERTICAL);
        addView(mItemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMoreView = new TextView(context);
        mMoreView.setTextColor(res.getColor(R.color.color_standard_B1_4));
        mMoreView.setGravity(Gravity.CENTER);
        mMoreView.setPadding(padding, padding, padding, padding);
        mMoreView.setVisibility(GONE);
        mMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreClickListener != null) {
                    // The listener gets the whole block as its view; with no listener set, a tap
                    // does nothing.
                    mMoreClickListener.onClick(TitleItemDescListView.this);
                }
            }
        });
        addView(mMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMoreClick(OnClickListener listener) {
        mMoreClickListener = listener;
    }

    public void renderItems(String title, List<ListItemDesc> items) {
        renderItems(title, items, false, null);
    }

    /**
     * Shows the title and the rows; the "more" line with moreText is shown only when showMore.
     * With no rows the whole block is hidden.
     */
    public void renderItems(String title, List<ListItemDesc> items, boolean showMore, String moreText) {
        // Old rows are cleared first, so repeated calls replace the rows instead of adding to
        // them. This also holds when the new list is empty.
        mItemsLayout.removeAllViews();
        if (items == null || items.isEmpty()) {
            // An empty list hides the block but leaves the old title and "more" text in place
            // until the next non-empty call.
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTitleView.setText(title);
        // A null or empty title hides the title line.
        mTitleView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
        for (ListItemDesc item : items) {
            // Null entries are skipped, so a list of only nulls shows the title with no rows.
            if (item != null) {
                mItemsLayout.addView(createRow(item));
            }
        }
        mMoreView.setText(moreText);
        mMoreView.setVisibility(showMore ? VISIBLE : GONE);
    }

    private View createRow(ListItemDesc item) {
        Context context = getContext();
        Resources res = context.getResources();
        int padding = res.getDimensionPixelSize(R.dimen.dimen_standard_s3);
        int gap = res.getDimensionPixelSize(R.dimen.dimen_standard_s2);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setPadding(padding, gap, padding, gap);

        TextView name = new TextView(context);
        name.setTextColor(res.getColor(R.color.color_standard_N2_2));
        name.setText(item.getName());
        name.setPadding(0, 0, gap, 0);
        // Weights 2 and 3 on zero widths split the row's inner width two fifths to three fifths.
        // For example, of 1000 px, 400 go to the name, whose right padding keeps its text off the
        // value, and 600 go to the value.
        row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));

        TextView value = new TextView(context);
        // A warning row changes only the value's colour; the name looks the same.
        value.setTextColor(res.getColor(item.warning ? R.color.color_standard_F3_3 : R.color.color_standard_N2_4));
        value.setText(item.getValue());
        row.addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        return row;
    }
}
