/*
 * Loads images for Weex ImageViews in the background, with at most one pending task per URL. A
 * view that asks for a URL that is already loading joins that task instead of starting another.
 * viewUrls records the URL each view last asked for, so a finished task skips views that have
 * since asked for something else. Loading happens only for views whose layout params have positive
 * width and height.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This is the implementation class of {@link IWXImgLoaderAdapter} 
 */
public class WeexImageLoaderAdapter implements IWXImgLoaderAdapter {
	
	private final String protocolRelativePrefix = "//";
	/**
	 * Keyed by the resolved URL. A task adds itself in onPreExecute and removes itself on the
	 * background thread, which is why the map is synchronized.
	 */
	private Map<String, ImageLoaderTask> pendingTasks = Collections.synchronizedMap(new HashMap<String, ImageLoaderTask>());

	/**
	 * The url each view was last asked to show. Used on the UI thread only.
	 */
	private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();
	
	/**
	 * Loads one URL and shows it on its first view and on every view attached later that still
	 * wants that URL.
	 */
	static class ImageLoaderTask extends AsyncTask<Object, Object, Object> {
		private String url;
		private ImageView target = null;
		private Map<String, ImageLoaderTask> tasks;
		private boolean finished = false;
		private List<ImageView> extraTargets = new ArrayList<ImageView>();
		private Map<ImageView, String> viewUrls;

		private boolean isCurrent(ImageView view) {
			// With no map set, every view counts as current.
			return viewUrls == null || url.equals(viewUrls.get(view));
		}
		
        @Override
		protected Object doInBackground(Object[] params) {
			return loadBitmap((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap) result);
		}
		
		public ImageLoaderTask(ImageView target, String url, Map<String, ImageLoaderTask> tasks) {
			this.url = url;
			this.tasks = tasks;
			this.target = target;
		}
		
		/**
		 * Returns false once the bitmap has been shown, which makes setImage start a fresh task. A
		 * repeated view is not added twice.
		 */
		public synchronized boolean attachView(ImageView target) {
			boolean result = true;
			if(finished) {
				result = false;
			} else if(target != null && !extraTargets.contains(target)) {
			   extraTargets.add(target);
			}
			
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			// Registering before the background work begins lets a setImage call right after this
			// see the task and attach to it.
			tasks.put(url, this);
			super.onPreExecute();
		}

		protected Bitmap loadBitmap(String... params) {
			Bitmap bitmap = null;
			try {
			    bitmap = ScrawlerManager.loadBitmap(url, 0);
			} catch(Throwable e) {
				if(Logger.isDebugEnabled()) {
				    Logger.debug("WeexImageLoaderAdapter", "setImage: ImageLoaderTask error: ", e);
				}
			}
		    // Removal happens before showBitmap runs, so a request arriving in between starts a
		    // new task rather than attaching.
		    tasks.remove(url);
		    
		    return bitmap;
		}
		
		protected void showBitmap(Bitmap result) {
			super.onPostExecute(result);
			
			if(result != null) {
				BitmapDrawable drawable = new BitmapDrawable(target.getResources(), result);
			    if(isCurrent(target)) {
			        target.setImageDrawable(drawable);
			    }
			    if(Logger.isDebugEnabled()) {
			       Logger.debug("WeexImageLoaderAdapter", "width:" + target.getWidth() + ", heigth::" + target.getHeight());
			    }
			    
			    // After this, attachView returns false. If the bitmap is null, finished is never
			    // set, but the task is already out of the map.
			    finished = true;
			    synchronized(this) {
			        for(ImageView view: extraTargets) {
			            if(!isCurrent(view)) {
			                continue;
			            }
				        drawable = new BitmapDrawable(view.getResources(), result);
				        view.setImageDrawable(drawable);
			        }
			    }
			} else {
				if(Logger.isDebugEnabled()) {
				    Logger.debug("WeexImageLoaderAdapter", "setImage: onPostExecute bitmap is null");
				}
			}
		}
	}
	
	/**
	 * Shows the placeholder, then loads the bitmap in the background.
	 * A view asking for a url that is already loading is attached to that task.
	 */
	@Override
	public void setImage(final String url, final ImageView view,
			WXImageQuality quality, WXImageStrategy strategy) {
		
		// Without layout params the size check below cannot run, so the view is left untouched.
		if(view == null || view.getLayoutParams() == null) {
			return;
		}
		
		/**
		 * Display the placeholder bitmap until the image is loaded.
		 */
		view.setImageResource(ResourceIds.drawable.ic_weex_no_pic);
		// Clearing the view's URL first stops an older task for this view from replacing the
		// placeholder. For an empty URL the placeholder stays.
		viewUrls.remove(view);
		
		if(!TextUtils.isEmpty(url)) {
			
			String realUrl = url;
			
			if(realUrl.startsWith(protocolRelativePrefix)) {
				realUrl = "https:" + realUrl;
			}
			viewUrls.put(view, realUrl);
		
			
			int imageWidth = view.getLayoutParams().width;
			int imageHeight = view.getLayoutParams().height;
			
			// MATCH_PARENT (-1) and WRAP_CONTENT (-2) fail this check, so such views keep the
			// placeholder and no load starts.
			if(imageWidth > 0 && imageHeight > 0) {
				
				ImageLoaderTask task = pendingTasks.get(realUrl);
				boolean attached = false;
			    if(task != null) {
			    	attached = task.attachView(view);
				}
			    
			    if(Logger.isDebugEnabled()) {
			        Logger.debug("WeexImageLoaderAdapter", "setImage: url:" + realUrl);
			    }
			    
			    if(!attached) {
				    task = new ImageLoaderTask(view, realUrl, pendingTasks);
				    // Sharing viewUrls lets the task check, when it finishes, whether each view
				    // still wants this URL.
				    task.viewUrls = viewUrls;
				    task.execute(2, new String[]{realUrl});
			    }
			}
			
		}
	}
}
