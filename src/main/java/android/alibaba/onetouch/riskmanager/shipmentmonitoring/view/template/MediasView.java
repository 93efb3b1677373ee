/*
 * Sets up a RecyclerViewExtended as a horizontal, non-reversed strip on a standard background with
 * the default item animator. This runs once from whichever constructor is used.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

public class MediasView extends RecyclerViewExtended {
	public MediasView(Context context) {
		super(context);
		init();
	}

	public MediasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MediasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	/**
	 * Declared after the constructors but set before their init calls, because field initializers
	 * run right after the super constructor returns.
	 */
	boolean mInited = false;
	private void init() {
		if (!mInited) {
			mInited = true;
			setBackgroundResource(R.color.color_standard_N1_1);
			setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
			setItemAnimator(new DefaultItemAnimator());
		}
	}
}
