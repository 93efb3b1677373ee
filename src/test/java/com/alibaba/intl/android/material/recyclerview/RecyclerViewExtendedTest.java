/*
 * Exercises RecyclerViewExtended under Robolectric with a small String adapter. The adapter
 * returned by `list.getAdapter()` counts header rows, data rows and a loading row, so the first
 * test reads its item count after each paging call. It then binds and clicks a row through that
 * adapter to check that the click reports the row's index in the data list. The second test lays
 * the view out to see which footer view is drawn after the first footer is removed.
 */
package com.alibaba.intl.android.material.recyclerview;

import android.app.Application;
import org.robolectric.annotation.Config;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerViewExtendedTest {

    /**
     * Binds each String item to a bare TextView. `mText` is only set in `createViewHolderAction`,
     * so binding relies on that having run for the holder first.
     */
    static class NameAdapter extends RecyclerViewBaseAdapter<String> {
        NameAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is ignored: every row is a plain TextView built on the adapter's
            // context.
            return new NameHolder(new TextView(getContext()));
        }

        class NameHolder extends ViewHolder {
            TextView mText;

            NameHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void createViewHolderAction(View view) {
                mText = (TextView) view;
            }

            @Override
            public void bindViewHolderAction(int position) {
                mText.setText(getItem(position));
            }
        }
    }

    @Test
    public void pagedListShowsLoadingRowUntilLastPageAndReportsListPositionOnClick() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerViewExtended list = new RecyclerViewExtended(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        NameAdapter adapter = new NameAdapter(context);
        list.setAdapter(adapter);
        list.addHeaderView(new View(context));
        // The body is empty because the test drives paging by hand with the calls below. A
        // load-more listener is set before the data so that the loading row is present in the
        // first count.
        list.setOnLoadMoreListener(new RecyclerViewExtended.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        adapter.setArrayList(new ArrayList<String>(Arrays.asList("a", "b", "c")));
        // header + 3 rows + loading row
        assertEquals(5, list.getAdapter().getItemCount());

        // With these arguments the load is treated as the last one, and the loading row goes: 1
        // header + 3 rows = 4.
        list.onLoadCompletedAction(0, 20, 3);
        assertEquals(4, list.getAdapter().getItemCount());
        // A load error brings the loading row back, so the count returns to 5.
        list.onLoadError(1);
        assertEquals(5, list.getAdapter().getItemCount());

        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked[0] = position;
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
        // The holder is made by the inner adapter but bound through the outer one. The header
        // takes position 0, so outer position 3 maps to data index 2, which is "c".
        NameAdapter.NameHolder row = (NameAdapter.NameHolder) adapter.onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(row, 3);
        assertEquals("c", row.mText.getText().toString());
        // The listener gets 2, the data index, not the outer position 3.
        row.itemView.performClick();
        assertEquals(2, clicked[0]);
    }

    @Test
    public void removingTheFirstFooterShowsTheSecondInItsPlace() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerViewExtended list = new RecyclerViewExtended(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        NameAdapter adapter = new NameAdapter(context);
        list.setAdapter(adapter);
        adapter.setArrayList(new ArrayList<String>(Arrays.asList("a")));
        View first = new TextView(context);
        View second = new TextView(context);
        // Both footers follow the single data row, in the order they were added.
        list.addFooterView(first);
        list.addFooterView(second);
        layout(list);
        // After layout, child 0 is row "a" and child 1 is the first footer.
        assertSame(first, list.getChildAt(1));

        list.removeFooterView(first);
        layout(list);
        // Only the row and one footer remain, and the second footer takes the slot the first one
        // held.
        assertEquals(2, list.getChildCount());
        assertSame(second, list.getChildAt(1));
    }

    /**
     * Measures at exactly 480x800 and lays out at that size. Without a window this is what makes
     * the RecyclerView create its children, which `getChildAt` and `getChildCount` read.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
