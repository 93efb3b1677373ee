/*
 * Drives the pull-to-refresh views under Robolectric with hand-made layout passes and synthetic
 * touches. A vertical list set to pull from the start is dragged a short way and then a long way;
 * only the long drag refreshes, calling onPullDownToRefresh once, and onRefreshComplete scrolls
 * the header back out. A horizontal subclass checks that its two loading layouts are as wide as
 * the negative padding that hides them. Each view is measured and laid out at 480 by 800 twice,
 * with the main looper idled in between, so that work posted during the first pass has run before
 * the second measure.
 */
package com.alibaba.intl.android.graphics.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists such as the notification list refresh when pulled down far enough and released, and the
 * header goes away again once the screen calls onRefreshComplete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    @Test
    public void pullDownAndReleaseRefreshesUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity);
        // Only pulls from the start are allowed, so a downward drag is the gesture that refreshes.
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c"}));
        final List<String> calls = new ArrayList<String>();
        // Records which callback fires, so the test can check that only the pull-down one runs,
        // and runs once.
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // A short pull is released without refreshing.
        drag(list, 100, 140);
        // Idles one second so that any release animation has finished before the state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(list.isRefreshing());
        assertTrue(calls.isEmpty());

        // A 400-pixel drag, far enough to refresh.
        drag(list, 100, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.isRefreshing());
        assertEquals(1, calls.size());
        assertEquals("down", calls.get(0));
        // A negative scroll means the header stays pulled into view while refreshing.
        assertTrue(list.getScrollY() < 0);

        list.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(list.isRefreshing());
        // Once the completion has run its course, the scroll is back to 0 and the header is hidden
        // again.
        assertEquals(0, list.getScrollY());
    }

    /** A sideways pull view: its loading layouts are as wide as the padding that hides them. */
    static class SidewaysView extends PullToRefreshBase<View> {
        SidewaysView(Context context) {
            // Mode.BOTH gives the view a loading layout at each end.
            super(context, Mode.BOTH);
        }

        @Override
        public Orientation getPullToRefreshScrollDirection() {
            return Orientation.HORIZONTAL;
        }

        @Override
        protected View createRefreshableView(Context context, AttributeSet attrs) {
            return new View(context);
        }

        @Override
        protected boolean isReadyForPullStart() {
            // Always ready at either end, so nothing in the content blocks a pull.
            return true;
        }

        @Override
        protected boolean isReadyForPullEnd() {
            // Same as the start: a pull from the end is always allowed.
            return true;
        }
    }

    @Test
    public void sidewaysLoadingLayoutsAreAsWideAsTheirHiddenPadding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SidewaysView view = new SidewaysView(activity);
        activity.setContentView(view);
        // Two measure, layout and idle passes, as for the list.
        for (int i = 0; i < 2; i++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 800);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first and third children are checked: each width must equal its padding negated, so
        // a padding of -w hides a layout exactly w wide.
        assertEquals(-view.getPaddingLeft(), view.getChildAt(0).getWidth());
        assertEquals(-view.getPaddingRight(), view.getChildAt(2).getWidth());
    }

    private static void drag(View view, float fromY, float toY) {
        // All events share this down time; the moves follow it 10 ms apart, and the up comes at
        // 120 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        // Ten equal steps: from 100 to 500, each move adds 40 pixels, reaching 500 on the tenth.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, toY, 0));
    }
}
