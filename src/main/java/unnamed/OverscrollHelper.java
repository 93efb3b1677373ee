package unnamed;

import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase.Mode;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase.State;

/**
 * Lets a pull-to-refresh view follow the over-scroll of its refreshable view: when the content is
 * flung past its top or bottom, the header or footer is scrolled into view by the over-scrolled
 * amount, and put back once the content is inside its range again.
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * @param scrollRange    the scroll range of the content, in pixels
     * @param fuzzyThreshold how many pixels from an edge still count as being at that edge
     * @param scaleFactor    how much the over-scroll is amplified before it is shown
     */
    public static void overScrollBy(final PullToRefreshBase<?> view, final int deltaX, final int scrollX,
            final int deltaY, final int scrollY, final int scrollRange, final int fuzzyThreshold,
            final float scaleFactor, final boolean isTouchEvent) {
        final int deltaValue;
        final int currentScrollValue;
        final int scrollValue;
        switch (view.getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                deltaValue = deltaX;
                scrollValue = scrollX;
                currentScrollValue = view.getScrollX();
                break;
            case VERTICAL:
            default:
                deltaValue = deltaY;
                scrollValue = scrollY;
                currentScrollValue = view.getScrollY();
                break;
        }

        // Only a fling (no finger down) over-scrolls, and not while refreshing.
        if (view.isPullToRefreshOverScrollEnabled() && !view.isRefreshing() && !isTouchEvent) {
            final Mode mode = view.getMode();
            final int newScrollValue = deltaValue + scrollValue;

            if (newScrollValue < (0 - fuzzyThreshold)) {
                // Past the top: show the header.
                if (mode.showHeaderLoadingLayout()) {
                    if (currentScrollValue == 0) {
                        view.setState(State.OVERSCROLLING);
                    }
                    view.setHeaderScroll((int) (scaleFactor * (currentScrollValue + newScrollValue)));
                }
            } else if (newScrollValue > (scrollRange + fuzzyThreshold)) {
                // Past the bottom: show the footer.
                if (mode.showFooterLoadingLayout()) {
                    if (currentScrollValue == 0) {
                        view.setState(State.OVERSCROLLING);
                    }
                    view.setHeaderScroll((int) (scaleFactor * (currentScrollValue + newScrollValue - scrollRange)));
                }
            } else if (Math.abs(newScrollValue) <= fuzzyThreshold
                    || Math.abs(newScrollValue - scrollRange) <= fuzzyThreshold) {
                // Back at an edge: the over-scroll is over.
                view.setState(State.RESET);
            }
        } else if (isTouchEvent && State.OVERSCROLLING == view.getState()) {
            // A finger on the screen ends the over-scroll.
            view.setState(State.RESET);
        }
    }
}
