/*
 * Shows a swipeable gallery of pictures passed in the launching intent as a list of CacheFile
 * entries, starting at a given index. The inner ImagePagerAdapter builds one page per entry, picks
 * a source for it (local path, then URI, then asset), and asks the image view to load it. After
 * each pager update it posts a title refresh showing "current/total". Saving turns the drawable of
 * the page view tagged with the position into a bitmap and hands it to SaveImageTask, which writes
 * a PNG under the external Download folder; saveImageFinishFlag is cleared while a save runs, so a
 * second request gets the failure toast. mCacheFiles is shared by the adapter, the save path,
 * deletion and the scrawler launcher.
 */
package com.alibaba.intl.android.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.intl.android.picture.model.CacheFile;
import com.alibaba.intl.android.picture.utils.AssetImageLoader;
import com.alibaba.intl.android.picture.utils.CacheUrlStrategy;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.StringUtils;
import android.alibaba.support.R;

public class ActGalleryBrowser extends AppCompatActivity implements View.OnClickListener {
    public static final String INTENT_MEDIA_SET_ID = "mediaSetId";

    public static final String INTENT_CACHE_FILE_LIST   = "CacheFileList";
    public static final String INTENT_PICTURE_INDEX     = "PictureIndex";
    protected final     Handler mHandler                = new Handler();
    public              ViewPager               pager;
    public 				ImagePagerAdapter mImagePagerAdapter;
    /**
     * Stays null when the intent has no list; then initControl never runs, and pager and adapter
     * stay null.
     */
    public ArrayList<CacheFile> mCacheFiles = null;
    /**
     * Falls back to -1 when the intent has no media set id.
     */
    protected long mediaSetId = -1L;
    /**
     * Starting page read from the intent, 0 by default.
     */
    protected int index = 0;
    /**
     * Written by the adapter on every instantiateItem, so it holds the last page built. ViewPager
     * also builds neighbouring pages, so this can differ from the page on screen.
     */
    protected int currentPosition = 0;
    /**
     * True while no save is running. SaveImageTask clears it in onPreExecute and sets it again in
     * showResult, both on the UI thread.
     */
    boolean saveImageFinishFlag = true;
    /**
     * Set when the "FromATM" extra is present, whatever its value; every page then uses the ATM
     * cache URL strategy.
     */
    boolean fromATM = false;

    /**
     * Built on the UI thread, so the runnables posted from finishUpdate run on the main looper.
     */
    private Handler myHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initControl, which looks up the pager and divider in it.
        this.setContentView(getInitLayout());

        Intent intent = getIntent();
        this.mCacheFiles = (ArrayList<CacheFile>) intent.getSerializableExtra(INTENT_CACHE_FILE_LIST);

        if (mCacheFiles != null) {
            if (intent.hasExtra("FromATM")) {
                fromATM = true;
            }
            this.mediaSetId = intent.getLongExtra(INTENT_MEDIA_SET_ID, -1);
            this.index = intent.getIntExtra(INTENT_PICTURE_INDEX, 0);

            initControl();
        }
    }

    /**
     * Subclasses may return another layout, which must still hold R.id.pager; id_divider_1 is
     * optional.
     */
    public int getInitLayout() {
        return R.layout.layout_activity_image_pager;
    }

    public void initControl() {

        this.pager = (ViewPager) findViewById(R.id.pager);

        this.mImagePagerAdapter = new ImagePagerAdapter();
        pager.setAdapter(mImagePagerAdapter);
        // Called after setAdapter so the index is applied to real pages; ViewPager clamps an index
        // past the end to the last page.
        pager.setCurrentItem(index);

        // The divider may be missing from a layout; when present, tapping it opens the scrawler on
        // the shown page.
        View divider1 = findViewById(R.id.id_divider_1);
        if (divider1 != null) {
            divider1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOpenScrawler();
                }
            });
        }
    }

    protected void onOpenScrawler() {
        // Uses the pager's current item, not the currentPosition field, because the field tracks
        // whichever page was built last.
        int currentPosition = pager.getCurrentItem();
        CacheFile curCacheFile = getCurrentCacheFile(currentPosition);
        Intent intent = new Intent();
        intent.setClass(this, ActScrawler.class);
        intent.putExtra("CacheFile", curCacheFile);
        startActivity(intent);
    }

    protected CacheFile getCurrentCacheFile(int position) {
        // Plain list lookup with no range check, so position must lie in 0..size-1.
        return this.mCacheFiles.get(position);
    }

    protected int getPagerCount() {
        return this.mCacheFiles != null ? this.mCacheFiles.size() : 0;
    }

    /**
     * Returns the remaining count, or 0 when the list is missing, the position is out of range, or
     * the last entry was removed. Example: 5 entries, viewing position 3: entry 3 is removed, 4
     * remain, and the pager moves to position 2. At position 0 it stays at 0, which now shows the
     * former second entry.
     */
    public int deleteCurrentCacheFile() {
        int position = this.pager.getCurrentItem();
        int totalCount = 0;
        if (this.mCacheFiles != null && this.mCacheFiles.size() > position) {
            this.mCacheFiles.remove(position);
            // With getItemPosition returning POSITION_NONE, this rebuilds every live page, so
            // pages after the removed one show the shifted entries.
            this.mImagePagerAdapter.notifyDataSetChanged();
            totalCount = this.mCacheFiles.size();
            if (totalCount > 0) {
                int nextPosition = position > 0 ? position - 1 : position;
                this.pager.setCurrentItem(nextPosition);
            }
        }
        return totalCount;
    }

	/**
	 * 非线程安全，请在 UI Thread 上调用
	 * 更新页面的标题：index/total
	 */
    protected void updatePageAndSpace(int totalCount) {
		// pager is nulled in onDestroy, and this runs from a posted runnable, so it may arrive
		// late. Example: current item 2 with 7 entries gives the title "3/7".
		if (getSupportActionBar() != null && pager != null) {
			getSupportActionBar().setTitle(String.valueOf(pager.getCurrentItem() + 1) + "/" + String.valueOf(totalCount));
		}
    }

    public void onImageClicked(LoadableGalleryImageView loadableImage, int position, String picPath) {
        // Only passes the view on; onClick acts only when its id is R.id.id_go_back.
        this.onClick(loadableImage);
    }

    public void onImageLongClicked(final LoadableGalleryImageView loadableImage, int position, String picPath) {
        
    }

    public void saveImage(int i) {
        // i is a page position; the view is found by the Integer tag set in instantiateItem, so
        // only pages the pager currently holds can be saved.
        ImageView mImgView = (ImageView) pager.findViewWithTag(i);
        if (mImgView.getDrawable() != null) {
        	Bitmap bitmap = null;
            Drawable d = mImgView.getDrawable();
            try {
	            Bitmap converted;
	            // A BitmapDrawable hands over its bitmap directly; any other drawable is drawn at
	            // its intrinsic size onto a new ARGB_8888 bitmap.
	            if (d instanceof BitmapDrawable) {
	                converted = ((BitmapDrawable) mImgView.getDrawable()).getBitmap();
	            }
	            else {
					// A drawable with no intrinsic size reports -1, createBitmap rejects that with
					// IllegalArgumentException, and the catch below leaves bitmap null, which
					// leads to the failure toast.
					converted = Bitmap.createBitmap(
							d.getIntrinsicWidth(),
							d.getIntrinsicHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(converted);
					d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					d.draw(canvas);
	            }
	            bitmap = converted;
            } catch (ClassCastException cex) {
            	//drawable 不是 bitmap
            	cex.printStackTrace();
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
            if (bitmap != null && saveImageFinishFlag) {
				// The name comes from the entry at the pager's current item: the last path segment
				// of its URI, or of its local path when the URI is empty.
				String fileName = StringUtils.isEmpty(mCacheFiles.get(pager.getCurrentItem()).getUri())?getFileNameFormURI(mCacheFiles.get(pager.getCurrentItem()).getLocalPath()):getFileNameFormURI(mCacheFiles.get(pager.getCurrentItem()).getUri());
                // The task appends ".png", so a name "b.jpg" is saved as "b.jpg.png".
                new SaveImageTask(fileName).execute(bitmap);
            } else {
                Toast.makeText(this, this.getString(R.string.toast_save_image_fail),
                	Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (this.pager != null) {
            // Clearing the reference makes late title updates skip their work through the null
            // check in updatePageAndSpace.
            this.pager.destroyDrawingCache();
            this.pager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the back control is handled; any other view passed in, such as a gallery image,
        // does nothing.
        if (id == R.id.id_go_back) {
            this.onBackPressed();
        }
    }

	/**
	 * Computed once, when the class is loaded, from the external storage root.
	 */
	public static final String SAVE_PATH = Environment.getExternalStorageDirectory()+"/Download";

	/*
	 * Checks if external storage is available for read and write
	 */
	public boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		// MEDIA_MOUNTED means the storage can be read and written.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/*
	 * Checks if external storage is mounted read-only
	 */
	public boolean isExternalStorageReadOnly() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * 从 URI 中获取文件名
	 * @param uri 图片的 URI
	 * @return 文件名
	 */
	public String getFileNameFormURI(String uri) {
		String path = null;
		if (!StringUtils.isEmpty(uri)) {
			int index = uri.lastIndexOf("/");
			if (index != -1) {
				path = uri.substring(index+1);
			} else {
				path = String.valueOf(uri.hashCode());
			}
		}
		return path;
	}

	/**
	 * Returns false only when external storage is not mounted writable. An IOException from
	 * createNewFile or from writing the picture goes to the caller.
	 */
	public boolean saveMyBitmap(Bitmap mBitmap, String fileName) throws IOException {
		boolean result = false;
		if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
			File dir = new File(SAVE_PATH);
			if (!dir.exists()) {
				// mkdir creates only the last level, and its result is not checked.
				dir.mkdir();
			}

			File file = new File(SAVE_PATH, fileName + ".png");
			// An existing file of the same name is reused, and the FileOutputStream truncates it,
			// so an earlier save is overwritten.
			file.createNewFile();
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// PNG is lossless, so the quality value 100 has no effect; compress returns false when
			// writing fails.
			boolean written = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				// Flush and close failures only clear written, so the one IOException below covers
				// compress, flush and close.
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
				written = false;
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
				written = false;
			}
			if (!written) {
				throw new IOException("Failed to write " + file);
			}
			result = true;
		}
		return result;
	}

	/**
	 * 异步任务 用于保存图片到本地
	 */
	public class SaveImageTask extends AsyncTask<Bitmap, Integer, Integer> {
		/**
		 * These result codes travel from doInBackground to showResult, which maps each to a toast.
		 */
		private final int resultSuccess = 0;
		private final int resultSaveFailed = 1;
		private final int resultSdcardError = 2;
		String fileName = "";
		public SaveImageTask(String fileName) {
			super();
			this.fileName = fileName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so saveImage sees the flag cleared from
			// the moment the task starts.
			saveImageFinishFlag = false;
		};

		@Override
		protected Integer doInBackground(Bitmap... params) {
			return saveBitmaps(params);
		}
		@Override
		protected void onPostExecute(Integer result) {
			showResult(result);
		}
		protected Integer saveBitmaps(Bitmap... params) {
			// Gives resultSuccess, resultSdcardError when storage is not writable, or
			// resultSaveFailed on any exception; only params[0] is saved. A null name reaches
			// saveMyBitmap as the text "null".
			Integer resultCode = Integer.valueOf(resultSuccess);
			try {
				boolean isSuccess = saveMyBitmap(params[0], String.valueOf(fileName));
				if (!isSuccess) {
					resultCode = Integer.valueOf(resultSdcardError);
				}
			} catch (Exception e) {
				resultCode = Integer.valueOf(resultSaveFailed);
				return resultCode;
			}
			return resultCode;
		}
		protected void showResult(Integer result) {
			super.onPostExecute(result);
			String msg;
			switch (result) {
			case resultSaveFailed:
				msg = ActGalleryBrowser.this.getApplicationContext().getString(R.string.toast_save_image_fail);
				Toast.makeText(ActGalleryBrowser.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				break;
			case resultSdcardError:
				msg = ActGalleryBrowser.this.getApplicationContext().getString(R.string.sdcard_err);
				Toast.makeText(ActGalleryBrowser.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				break;
			default:
				// The success message is formatted with SAVE_PATH as its argument.
				msg = ActGalleryBrowser.this.getApplicationContext().getString(R.string.toast_save_image_success,SAVE_PATH);
				Toast.makeText(ActGalleryBrowser.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				break;
			}
			// Allows saving again after any outcome.
			saveImageFinishFlag = true;
		}
	}

	/**
	 * 图片适配器 负责数据逻辑控制，如加载图片，定位图片等
	 *
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Shared by all pages and rewritten on each instantiateItem; instantiateItem copies it
		 * into a final local before it creates the listeners.
		 */
		private String requestURI = "";
		private LayoutInflater inflater;

		private LoadableGalleryImageView imageView;

		ImagePagerAdapter() {
			this.inflater = getLayoutInflater();
		}

		/**
		 * ViewPager calls this for each page it keeps around the current one.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			currentPosition = position;
			View imageLayout = inflater.inflate(R.layout.layout_item_pager_image, (ViewGroup) container, false);

			imageView = (LoadableGalleryImageView) imageLayout.findViewById(R.id.image);
			// The tag lets saveImage find this page's view by position.
			imageView.setTag(Integer.valueOf(position));

			if (fromATM) {
				imageView.setStrategy(CacheUrlStrategy.atmStrategy);
			}

			CacheFile curCacheFile = getCurrentCacheFile(position);
			// A null entry still gets an empty page, so pages stay aligned with list positions.
			if (curCacheFile == null) {
				((ViewPager) container).addView(imageLayout, 0);
			} else {

				// True only for asset images, which AssetImageLoader shows directly and which skip
				// load.
				boolean isBuiltin = false;
				if (!StringUtils.isEmpty(curCacheFile.getLocalPath())) {
					File file = new File(curCacheFile.getLocalPath());
					requestURI = curCacheFile.getLocalPath();
					if (file != null && file.exists()) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Reads only the dimensions, with no pixel memory, so the view can cap its
						// size; a file that fails to decode leaves outWidth at -1.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

						imageView.setMaxRequiredWidth(opts.outWidth);
						imageView.setMaxRequiredHeight(opts.outHeight);
					}
				} else if (!StringUtils.isEmpty(curCacheFile.getUri())) {
					requestURI = curCacheFile.getUri();
					// Sizes stored in the entry are used only when both are positive; otherwise
					// the URI is probed as a file path.
					if (curCacheFile.getWidth() > 0 && curCacheFile.getHeight() > 0) {
						imageView.setMaxRequiredHeight(curCacheFile.getHeight());
						imageView.setMaxRequiredWidth(curCacheFile.getWidth());
					} else {
						File file = new File(curCacheFile.getUri());
						if (file != null && file.exists()) {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

							imageView.setMaxRequiredWidth(opts.outWidth);
							imageView.setMaxRequiredHeight(opts.outHeight);
						}
					}
				} else if (!TextUtils.isEmpty(curCacheFile.getAssetPath())) {
					AssetImageLoader.create(getApplicationContext()).showImage(curCacheFile.getAssetPath(), imageView);
					isBuiltin = true;
				} else {
					// Reached only when local path, URI and asset path are all empty, so the
					// requested URI is empty too.
					requestURI = curCacheFile.getUri();
				}

				if (!isBuiltin) {
					imageView.load(requestURI);
				}

				// Final copies are needed because imageView and requestURI are fields that the
				// next page overwrites.
				final LoadableGalleryImageView image = imageView;
				final String uri = requestURI;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onImageClicked(image,position,uri);
					}
				});
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						onImageLongClicked(image, position, uri);
						// Returning true consumes the long press.
						return true;
					}
				});

				((ViewPager) container).addView(imageLayout, 0);
			}
			return imageLayout;
		}

		@Override
		public int getCount() {
			return getPagerCount();
		}

		/**
		 * Makes ViewPager destroy and rebuild every page on notifyDataSetChanged, so deletions
		 * show at once.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 避免数据变化导致的页面不刷新问题
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the inflated layout itself, as returned by instantiateItem.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// Called after every pass that adds or removes pages; the title refresh is posted, so
			// it runs on a later turn of the main loop. After a deletion from 5 entries it reads
			// "n/4".
			super.finishUpdate(container);

			myHandler.post(new Runnable() {
				@Override
				public void run() {
					updatePageAndSpace(getCount());
				}
			});
		}
	}
}
