/*
 * Horizontal RecyclerView that lays items out from the end and puts a 1dp gap on each item's left
 * side. dispatchTouchEvent consumes every touch without passing it on, so neither the list nor its
 * children react to input.
 */
package android.alibaba.support.base.ctrl;

import android.alibaba.support.R;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VolumnView extends RecyclerView {

	public VolumnView(Context context) {
		this(context, null);
	}

	public VolumnView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VolumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		// Aligns content to the end edge when the items do not fill the width.
		layoutManager.setStackFromEnd(true);
		// Adding 0.5 before the int cast rounds the pixel size to the nearest whole pixel.
		addItemDecoration(new SpacesItemDecoration((int) (context.getResources().getDimension(R.dimen.dimen_1_dp) + 0.5)));
		setHasFixedSize(true);
		setLayoutManager(layoutManager);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;
	}

	public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {

			// Only the left offset is set, so the first item also gets the gap and the last item
			// gets none on its right.
			outRect.left = space;
		}
	}
}
