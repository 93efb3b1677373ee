/*
 * Draws a row of page-indicator dots for a ViewScroller, one ImageView per child, and shows the
 * current index as selected. Binding reads the child count once and sets the scroller's screen
 * callback. After that, each page change rebuilds the dots and passes the index on to the listener
 * set through setScrollToScreenCallback.
 */
package android.alibaba.hermes.im.view;

import android.alibaba.hermes.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageControlView extends LinearLayout {
	private Context context;
	private int count;

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void bindScrollViewGroup(final ViewScroller viewGroup) {
		// The count is captured only at bind time, so children added to the scroller later get no
		// dot until it is bound again.
		count = viewGroup.getChildCount();

		generatePageControl(viewGroup.getCurrentScreenIndex());

		viewGroup
				.setScrollToScreenCallback(new ViewScroller.ScrollToScreenCallback() {
					public void callback(int currentIndex) {
						generatePageControl(currentIndex);
						if (scrollToScreenCallback != null) {
							scrollToScreenCallback.callback(currentIndex);
						}
					}
				});
	}

	private void init(Context context) {
		this.context = context;
	}

	public void generatePageControl(int currentIndex) {
		// The whole row is rebuilt on every call. An index outside 0 to count-1 leaves every dot
		// unselected.
		this.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(context);
			if (currentIndex == i) {
				imageView.setImageResource(R.drawable.selected);
			} else {
				imageView.setImageResource(R.drawable.unselected);
			}
			// Right padding goes on every dot except the last, so gaps appear only between dots.
			// With three pages, dots 0 and 1 get padding and dot 2 does not.
			if (i < count - 1) {
				imageView.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dimen_standard_s3), 0);
			}
			this.addView(imageView);
		}
	}

	private scrollSreenCallback scrollToScreenCallback;

	public void setScrollToScreenCallback(
			scrollSreenCallback scrollToScreenCallback) {
		this.scrollToScreenCallback = scrollToScreenCallback;
	}

	public interface scrollSreenCallback {
		public void callback(int lastScreen);
	}
}
