/*
 * Opens one picture for drawing on it. It reads a CacheFile from the "CacheFile" extra and
 * finishes at once if there is none. Otherwise it loads the entry's local path into a
 * ScrawlerImageView and wires four controls: two switch the view's action mode between 1 and 0,
 * one closes the screen, and the count text picks a random colour for itself and the paint.
 */
package com.alibaba.intl.android.picture;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.picture.model.CacheFile;
import com.alibaba.intl.android.picture.widget.ScrawlerImageView;

import android.alibaba.support.R;

public class ActScrawler extends Activity {
	
    private CacheFile mCacheFile = null;
    private ScrawlerImageView mScrawlerCanvas;
    private TextView mTextColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Object extra = getIntent().getSerializableExtra("CacheFile");
		// instanceof turns both a missing extra and one of another type into null.
		mCacheFile = extra instanceof CacheFile ? (CacheFile) extra : null;
		if (mCacheFile == null) {
			// super.onCreate is still called before returning, because Activity requires it on
			// every path.
			super.onCreate(savedInstanceState);
			finish();
			return;
		}

		setContentView(R.layout.layout_activity_scrawler_action);
		mScrawlerCanvas = (ScrawlerImageView) findViewById(R.id.id_scrawler_image_view);
		// Starts in mode 0, the same mode the id_divider_1 control sets.
		mScrawlerCanvas.setActionMode(0);
		// Only the local path is loaded; the entry's URI is not used here.
		mScrawlerCanvas.load(mCacheFile.getLocalPath());
		
		View drawView = findViewById(R.id.id_go_back);
		drawView.setClickable(true);
		drawView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScrawlerCanvas.setActionMode(1);
			}
		});

		View deleteView = findViewById(R.id.id_divider_1);
		deleteView.setClickable(true);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScrawlerCanvas.setActionMode(0);
			}
		});

		View saveView = findViewById(R.id.id_go_back_1);
		saveView.setClickable(true);
		saveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTextColor = (TextView) findViewById(R.id.id_image_count);
		mTextColor.setClickable(true);
		mTextColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int color = Color.WHITE;
				// Example: Math.random() at 0.374 gives 37, and 37 % 5 = 2, so GRAY; the result
				// always falls in 0..4.
				switch ((int) (Math.random() * 100) % 5) {
					case 0:
						color = Color.YELLOW;
						break;
					case 1:
						color = Color.BLUE;
						break;
					case 2:
						color = Color.GRAY;
						break;
					case 3:
						color = Color.GREEN;
						break;
					case 4:
						color = Color.MAGENTA;
						break;
					default:
				}

				mTextColor.setTextColor(color);
				// The same colour goes to the text and the paint, so the label shows the current
				// paint colour.
				mScrawlerCanvas.setPaintColor(color);
			}
		});

		// On the successful path super.onCreate runs last, after all views are wired.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	 @Override
		protected void onStop() {
			super.onStop();
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
