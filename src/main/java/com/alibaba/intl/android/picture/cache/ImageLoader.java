/*
 * Loads bitmaps for views and for direct callers, using an in-memory cache, image files on disk
 * and HTTP downloads. A request first checks the memory cache and otherwise goes into
 * pendingTasks. The dispatch thread sorts each task into the local queue or the HTTP queue, and
 * four LoadThreads take from those queues. Each worker decodes a local or cached file, or
 * downloads to the cache path and then decodes it. It stores the bitmap in memoryCache and posts
 * the result to the main-looper handler, which calls setBitmap or onFail, or requeues the request.
 * The stopped and paused flags and memoryCache are shared by the main thread, the dispatch thread
 * and the workers. The loadBitmap variants do the same work synchronously on the calling thread.
 */
package com.alibaba.intl.android.picture.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.nirvana.core.cache.MemoryCache;
import android.nirvana.core.cache.api.ISize;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.model.SpaceGuaranteeFile;
import com.alibaba.intl.android.picture.net.IImageDownLoaderWorkBuilder;
import com.alibaba.intl.android.picture.net.ImageDownLoaderWorkBuilder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.NetworkSwitches;
import unnamed.StringUtils;
import unnamed.StoragePaths;
import unnamed.TransferTask;
import unnamed.ImageDownloadWorker;
import unnamed.ImageCacheUtils;
import unnamed.BitmapUtils;
import unnamed.AppLog;

/**
 * 图片加载 管理类
 */
@SuppressLint("DefaultLocale")
public class ImageLoader implements Handler.Callback {
	/** 区分gallery模式下的key值 **/
	public static final String GALLERY_PREFIX = "gallery_";

	/**
	 * Read once when the class loads. isLocalSource treats any key that contains this path as
	 * local.
	 */
	public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();

	/**
	 * handleMessage acts only on MSG_START_WORKERS. Any other what value makes it return false.
	 */
	private static final int MSG_START_WORKERS = 1;
	private static final int MSG_EXTRA_SLOT = 2;
	private static final int MSG_RESERVED = 3;

	// default required image size
	private static final int DEFAULT_IMAGE_SIZE = 220;

	static {
		// Sets a process-wide property that HttpURLConnection reads. It is applied only on
		// pre-Froyo devices, before any connection is made.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Bound to the main looper with this object as its callback, so the cache cleaner, the worker
	 * start and every result delivery run on the UI thread.
	 */
	private final Handler handler;

	// builds the download worker for each url
	private IImageDownLoaderWorkBuilder downLoaderWorkBuilder = new ImageDownLoaderWorkBuilder();
	private static final String TAG = ImageLoader.class.getSimpleName();
	private static boolean DEBUG_LOG = false;

	// request queue
	private PhotoPriorityBlockingQueue httpQueue;
	/**
	 * Holds tasks resolved as LOCAL or CACHE. httpQueue holds only HTTP tasks.
	 */
	private PhotoPriorityBlockingQueue localQueue;
	/**
	 * Unresolved tasks. requestImage adds to it and the dispatch thread drains it.
	 */
	private LinkedBlockingQueue<LoadTask> pendingTasks;

	// loader thread list
	private List<Thread> workerThreads;

	/**
	 * Shared singleton keyed by the request url, including any gallery prefix. It is read and
	 * written from the main, dispatch and worker threads without common locking.
	 */
	private MemoryCache memoryCache;
	private DispatchThread dispatchThread;

	private static ImageLoader instance;

	// auto cache cleaner
	private Runnable cacheCleaner = new Runnable() {
		@Override
		public void run() {
			// Runs on the main thread and removes LOADED entries left unused for more than 60 s.
			// For example, lastUsed 10 000 and now 71 000 gives 61 000, so the entry is removed.
			// Entries in any other state stay, whatever their age.
			long now = System.currentTimeMillis();
			boolean needClean = false;
			for (String key : memoryCache.keys()) {
				ISize value = memoryCache.get(key);
				if (value instanceof CacheEntry) {
					CacheEntry bitmapRef = (CacheEntry) value;
					if (bitmapRef != null && bitmapRef.state == CacheEntry.STATE_LOADED
							&& now - bitmapRef.lastUsed > 60000) {
						memoryCache.remove(key);
						if (DEBUG_LOG) {
							AppLog.debug(TAG, "removed not used cache:" + key);
						}

						needClean = true;
					}
				}
			}

			// Garbage collection is only suggested when at least one entry was dropped.
			if (needClean) {
				System.gc();
			}

			// Reposts itself every 50 s. stop() and startWorkers remove the pending post to end or
			// restart the loop.
			handler.postDelayed(this, 50000);
		}
	};

	/**
	 * True from startWorkers until handleMessage runs, and again after stop(). resume() checks it
	 * to decide whether to restart workers.
	 */
	private boolean stopped;
	/**
	 * While set, worker start messages are ignored and putMemoryCache stores nothing. Loading
	 * itself keeps going.
	 */
	private boolean paused;
	private int maxCacheSize;

	private static final int DEFAULT_MEM_CACHE_SIZE_B = 1024 * 1024 * 10;

	private ImageLoader(Context context) {
		handler = new Handler(Looper.getMainLooper(), this);
		httpQueue = new PhotoPriorityBlockingQueue();
		localQueue = new PhotoPriorityBlockingQueue();
		pendingTasks = new LinkedBlockingQueue<LoadTask>();

		workerThreads = Collections.synchronizedList(new ArrayList<Thread>());
		// Ten MiB or a fifth of the heap limit, whichever is smaller. A 32 MiB heap gives 33 554
		// 432 / 5 = 6 710 886 bytes. A 64 MiB heap gives 13 421 772, so 10 485 760 is used.
		maxCacheSize = (int) Math.min(DEFAULT_MEM_CACHE_SIZE_B, Runtime.getRuntime().maxMemory() / 5L);
		memoryCache = MemoryCache.getInstance();
		// Only posts to the handler. The threads are created later, when the main looper processes
		// MSG_START_WORKERS.
		startWorkers();
		// Creates the paths named by StoragePaths. A plain file sitting where a directory belongs
		// is replaced.
		ensureDirectory(StoragePaths.TMP_DIR);
		ensureFile(StoragePaths.NOMEDIA_FILE);
		ensureDirectory(StoragePaths.ANDROID_DATA_DIR);
		
		// The thread starts unsuspended, so it begins draining pendingTasks at once.
		dispatchThread = new DispatchThread("PendWorkThread");
		dispatchThread.start();
	}

	/**
	 * Synchronized lazy singleton. The constructor does not read context.
	 */
	public synchronized static ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/**
	 * 设置ImageDownLoader工作器
	 * 
	 * @param imageDownLoader
	 * @return
	 */
	public ImageLoader setDownLoaderWorkBuilder(IImageDownLoaderWorkBuilder imageDownLoader) {
		// Returns the singleton rather than this. The builder is used for every later download,
		// including each redirect hop.
		this.downLoaderWorkBuilder = imageDownLoader;
		return instance;
	}

	/**
	 * 图片下载失败通知
	 * 
	 * @param networkTrackListener
	 */
	public void setNetworkTrackListener(NetworkTrackListener networkTrackListener) {
		// Receives scheme-less url notices and connection errors from downloadToFile.
		this.networkTrackListener = networkTrackListener;
	}

	/**
	 * 输入流转成byte流最常用的写法
	 * 
	 * @param inSt
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStreamToBytes(InputStream inSt) throws Exception {
		// Copies in 1 KiB reads until -1. The whole stream ends up in memory, and the input is
		// closed even when reading throws.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		try {
			while ((length = inSt.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}
			outStream.close();
		} finally {
			inSt.close();
		}
		return outStream.toByteArray();
	}

	private NetworkTrackListener networkTrackListener;

	/**
	 * mkdirs results are ignored, so a failure shows up only when the directory is first used.
	 */
	private void ensureDirectory(String tmpDir) {
		File dir = new File(tmpDir);
		if (!dir.exists()) {
			dir.mkdirs();
		} else {
			if (!dir.isDirectory()) {
				dir.delete();
				dir.mkdirs();
			}
		}
	}

	/**
	 * Any failure is printed and swallowed.
	 */
	private void ensureFile(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by the main-thread delivery runnable to retry a request whose load produced nothing.
	 */
	private void queueLoad(ImageCachable cachable, String src, int priority) {
		requestImage(cachable, src, priority);
	}

	public void requestImage(ImageCachable cachable, String src, int priority) {
		// Tasks are equal when they reference the same cachable object. Removing this task
		// therefore cancels any earlier queued request for the same view, whatever its url, unless
		// a worker has already taken it.
		LoadTask task = new LoadTask(cachable, src, priority);
		httpQueue.clean(task);
		localQueue.clean(task);
		pendingTasks.remove(task);

		// With an empty src, earlier requests are still cancelled, but nothing is queued and the
		// view gets no onStartLoad.
		if (!StringUtils.isEmpty(src)) {
			// On a memory hit the bitmap is delivered synchronously and nothing is queued.
			if (!tryLoadFromCache(cachable, src)) {
				pendingTasks.add(task);
			} // else loaded from cache
		}
	}

	/**
	 * Blocks the caller on disk and network I/O. After a successful download it decodes and
	 * caches the new file once.
	 */
	public Bitmap loadBitmap(String url, int priority) {
		Bitmap bmp = null;

		// Order: memory, then the cache file, then a download followed by decoding the same file.
		// Each source that produces a bitmap also fills the memory cache.
		if (!StringUtils.isEmpty(url)) {
			// check memory
			bmp = getMemoryBitmap(url);
			if (bmp == null) {
				bmp = decodeFileBitmap(url); // decode bitmap from cache file
				if (bmp != null) {
					putMemoryCache(url, bmp); // put bitmap to memory cache
				} else {
					// download and decode from cache (and put to memory cache)
					String cachePath = ImageCacheUtils.getCacheFilePath(url);
					// A null cachable and task mean no stats are recorded. The cache path comes
					// from ImageCacheUtils, not from a cachable's getCacheUrl.
					boolean result = downloadToFile(url, null, new File(cachePath), null);
					if (result) {
						bmp = decodeFileBitmap(url);
						if (bmp != null) {
							putMemoryCache(url, bmp);
						}
					}
				}
			}
		}
		return bmp;
	}

	public Bitmap loadBitmapSampled(String url, int priority) {
		Bitmap bmp = null;
		if (!StringUtils.isEmpty(url)) {
			// check memory
			bmp = getMemoryBitmap(url);
			if (bmp == null) {
				// Uses the unscaled decoder but the same memory key as loadBitmap, so whichever
				// variant cached the url first serves both.
				bmp = decodeFileBitmapLarge(url); // decode bitmap from cache
													// file
				if (bmp != null) {
					putMemoryCache(url, bmp); // put bitmap to memory cache
				} else {
					// download and decode from cache (and put to memory cache)
					String cachePath = ImageCacheUtils.getCacheFilePath(url);
					boolean result = downloadToFile(url, null, new File(cachePath), null);
					if (result) {
						bmp = decodeFileBitmapLarge(url);
						if (bmp != null) {
							putMemoryCache(url, bmp);
						}
					}
				}
			}
		}
		return bmp;
	}

	/**
	 * Never downloads. A miss in both memory and disk returns null.
	 */
	public Bitmap loadCachedBitmap(String url) {
		Bitmap bmp = null;
		if (!StringUtils.isEmpty(url)) {
			// check memory
			bmp = getMemoryBitmap(url);
			if (bmp == null) {
				bmp = decodeFileBitmap(url); // decode bitmap from cache file
				if (bmp != null) {
					putMemoryCache(url, bmp); // put bitmap to memory cache
				}
			}
		}
		return bmp;
	}

	private Bitmap getMemoryBitmap(String url) {
		Bitmap bmp = null;
		// The cast throws ClassCastException if a different ISize type is stored under this url.
		CacheEntry bref = (CacheEntry) memoryCache.get(url);
		// Only LOADED entries count. A hit refreshes lastUsed so the cleaner keeps the entry, and
		// a recycled bitmap drops the entry and returns null.
		if (bref != null && bref.state == CacheEntry.STATE_LOADED) {
			bref.lastUsed = System.currentTimeMillis();
			if (bref.bitmap != null) {
				bmp = bref.bitmap;
				if (bmp == null || bmp.isRecycled()) {
					memoryCache.remove(url);
					bref.bitmap = null;
					bmp = null;
				}
			}
		}
		return bmp;
	}

	public Bitmap decodeFileBitmap(String url) {
		// The file path comes from ImageCacheUtils. null is returned when no regular file exists
		// there.
		String filePath = ImageCacheUtils.getCacheFilePath(url);
		File f = new File(filePath);
		if (f.isFile() && f.exists()) {
			return BitmapUtils.decodeFileDefault(f);
		} else {
			return null;
		}
	}

	public Bitmap decodeFileBitmapLarge(String url) {
		String filePath = ImageCacheUtils.getCacheFilePath(url);
		File f = new File(filePath);
		if (f.isFile() && f.exists()) {
			return BitmapUtils.decodeFileUnscaled(f);
		} else {
			return null;
		}
	}

	/**
	 * A hit needs the cached bitmap's width to equal the view's max required width exactly. A
	 * 440-wide bitmap requested for a 220-wide view is evicted and reloaded.
	 */
	private boolean tryLoadFromCache(ImageCachable cachable, String url) {
		CacheEntry bref = (CacheEntry) memoryCache.get(url);
		if (bref != null && bref.state == CacheEntry.STATE_LOADED) {
			bref.lastUsed = System.currentTimeMillis();
			if (bref.bitmap != null) {
				Bitmap bmp = bref.bitmap;
				if (bmp != null) {
					if (!bmp.isRecycled()) {
						int targetWidth = cachable.getMaxRequiredWidth();
						if (bmp.getWidth() == targetWidth) {
							cachable.setBitmap(bmp, false, url);
							return true;
						} else {
							memoryCache.remove(url);
							bref.bitmap = null;
						}
					} else {
						memoryCache.remove(url);
						bref.bitmap = null;
					}
				}
			}
		}

		// Reached on every miss, so the view is told loading started before the task is queued.
		cachable.onStartLoad(url);

		return false;
	}

	public void stop() {
		pause();
		stopped = true;
		// Each worker gets its own stopped flag set and is interrupted, so a blocking take()
		// throws, the run loop's catch absorbs it, and the loop ends.
		for (Thread t : workerThreads) {
			LoadThread loadThread = (LoadThread) t;
			if (!loadThread.isInterrupted()) {
				loadThread.setStopped(stopped);
				loadThread.interrupt();
			}
		}
		workerThreads.clear();
		// pendingTasks is not cleared and the dispatch thread keeps running, so tasks already
		// pending still move into the queues.
		httpQueue.clear();
		localQueue.clear();
		memoryCache.evictAll();
		handler.removeCallbacks(cacheCleaner);
		System.gc();
	}

	/**
	 * 清理掉所有没加载的项
	 */
	public void cancelPending() {
		// Only the HTTP queue is emptied. Local tasks and unresolved tasks stay queued.
		httpQueue.clear();
		clearMemoryCache();
	}

	/***
	 * 清理内存缓存
	 */
	public void clearMemoryCache() {
		// Locks the memoryCache object, which excludes only code that also synchronizes on it. The
		// other accesses in this class do not.
		synchronized (memoryCache) {
			memoryCache.evictAll();
		}
		// suggest system gc
		System.gc();
	}

	public void pause() {
		// The dispatch thread is not suspended here. pauseDispatch is a separate call.
		paused = true;
	}

	/**
	 * Workers are restarted only after stop() or a start skipped while paused. The dispatch thread
	 * is always woken.
	 */
	public void resume() {
		if (stopped) {
			stopped = false;
			startWorkers();
		}
		paused = false;
		// Clears suspended and notifies, even when the thread was never waiting.
		dispatchThread.wakeUp();
	}

	/**
	 * stopped stays true until handleMessage runs on the main thread while not paused, so calls
	 * made before then post nothing more.
	 */
	private void startWorkers() {
		if (!stopped) {
			stopped = true;
			// Removing the pending post first keeps a single cleaner loop running.
			handler.removeCallbacks(cacheCleaner);
			handler.post(cacheCleaner);
			handler.sendEmptyMessage(MSG_START_WORKERS);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// start the worker threads
		boolean handled = true;
		switch (msg.what) {
		case MSG_START_WORKERS: {
			// Skipped while paused. stopped stays true, so a later resume() goes through
			// startWorkers again.
			if (paused) {
				break;
			}
			stopped = false;
			// Workers that already exist are reused. stop() clears the list, so a restart after
			// stop() creates a fresh set of two HTTP workers and two local workers.
			if (workerThreads.size() > 0) {
				break;
			}

			for (int i = 0; i < 2; i++) {
				LoadThread httpWorker = new LoadThread(false, "http_load");
				workerThreads.add(httpWorker);
				httpWorker.start();
			}

			for (int i = 0; i < 2; i++) {
				LoadThread localWorker = new LoadThread(true, "local_load");
				workerThreads.add(localWorker);
				localWorker.start();
			}
			break;
		}

		default:
			handled = false;
			break;
		}

		return handled;
	}

	private void putMemoryCache(String url, Bitmap bmp) {
		// A fresh LOADED entry replaces whatever was stored under url. Later state changes to an
		// older entry object do not affect the stored one.
		if (!paused) { // do not put when paused
			CacheEntry bref = new CacheEntry();
			bref.state = CacheEntry.STATE_LOADED;
			if (bmp != null) {
				try {
					bref.bitmap = bmp;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					clearMemoryCache();
				}
			}

			memoryCache.put(url, bref);
		}
	}

	private Bitmap loadForRequest(String key, LoadTask task) {
		Bitmap result = null;
		// The gallery prefix only separates cache keys. It is stripped before any path or url is
		// built.
		String realKey = key.startsWith(GALLERY_PREFIX) ? key.substring(GALLERY_PREFIX.length()) : key;
		ImageCachable cachable = task.cachableRef.get();

		// A collected view yields null without touching disk or network.
		if (cachable != null) {
			String urlFromCachable = realKey;

			// LOCAL keys are used directly as file paths. Other keys are mapped through
			// getDownLoadUrl, and getCacheUrl then gives the on-disk file.
			if (task.urlType != UrlType.LOCAL) {
				urlFromCachable = cachable.getDownLoadUrl(urlFromCachable);
			}
			String cachePath = cachable.getCacheUrl(urlFromCachable);
			long startTime = System.currentTimeMillis();
			if (task.urlType == UrlType.LOCAL) {
				result = decodeLocal(urlFromCachable, cachable, task);
				task.loadStats.setStartTime(System.currentTimeMillis() - startTime);
			} else if (task.urlType == UrlType.CACHE) {
				result = decodeCache(cachePath, cachable, task);
				task.loadStats.setStartTime(System.currentTimeMillis() - startTime);
			} else {
				result = downloadAndDecode(urlFromCachable, cachable, task, cachePath);
			}
		}
		return result;
	}

	/**
	 * Runs on the dispatch thread because it touches the file system. A leading GALLERY_PREFIX is
	 * stripped first. A collected cachable, a path under external storage, or
	 * any existing file yields LOCAL. A non-empty cache file yields CACHE, and anything else
	 * yields HTTP.
	 */
	private UrlType resolveUrlType(String key, LoadTask _task) {
		key = key.startsWith(GALLERY_PREFIX) ? key.substring(GALLERY_PREFIX.length()) : key;
		ImageCachable cachable = _task.cachableRef.get();

		if (cachable == null) {
			return UrlType.LOCAL;
		} else {
			if (isLocalSource(key)) {
				return UrlType.LOCAL;
			}

			String urlFromCachable = cachable.getDownLoadUrl(key);

			urlFromCachable = cachable.getCacheUrl(urlFromCachable);

			File cacheFile = new File(urlFromCachable);

			if (cacheFile.exists() && cacheFile.length() != 0) {
				return UrlType.CACHE;
			}

			return UrlType.HTTP;
		}
	}

	/**
	 * Stats get the file size only when a regular file exists. Decoding and scaling to the task's
	 * required size, at least 1 by 1 because of the 220 default, are left to the cachable.
	 */
	private Bitmap decodeLocal(String url, ImageCachable cachable, LoadTask _task) {
		File cacheFile = new File(url);
		if (cacheFile.exists() && cacheFile.isFile()) {
			long currentTotal = cacheFile.length();
			_task.loadStats.setTotalBytes(currentTotal);
		}
		return cachable.reSizeBitmap(url, _task.requiredWidth, _task.requiredHeight);

	}

	private boolean isLocalSource(String url) {
		// Matches the storage path anywhere in the string, not only as a prefix. A key that is an
		// existing path also counts as local.
		return (url.contains(EXTERNAL_STORAGE_PATH) || new File(url).exists());
	}

	/**
	 * Same as decodeLocal, but reads the path built by the cachable's getCacheUrl.
	 */
	private Bitmap decodeCache(String cachePath, ImageCachable cachable, LoadTask _task) {
		File cacheFile = new File(cachePath);
		if (cacheFile.exists() && cacheFile.isFile()) {
			long currentTotal = cacheFile.length();
			_task.loadStats.setTotalBytes(currentTotal);
		}

		return cachable.reSizeBitmap(cachePath, _task.requiredWidth, _task.requiredHeight);
	}

	private Bitmap downloadAndDecode(String url, ImageCachable cachable, LoadTask _task, String cachePath) {
		if (DEBUG_LOG) {
			AppLog.debug(TAG, "downLoad from http:" + url + "; image cachable tag: " + cachable.getTag());
		}

		Bitmap result = null;
		File cacheFile = new File(cachePath);

		// 下载项目
		long startTime = System.currentTimeMillis();
		// The file is written to cachePath and then decoded through decodeLocal, so the
		// total-bytes stat comes from the downloaded file.
		boolean downloaded = downloadToFile(url, cachable, cacheFile, _task);
		_task.loadStats.setSpeed(System.currentTimeMillis() - startTime);

		if (downloaded) {
			// decode local
			long start = System.currentTimeMillis();
			result = decodeLocal(cachePath, cachable, _task);
			_task.loadStats.setStartTime(System.currentTimeMillis() - start);
		}

		return result;
	}

	private boolean downloadToFile(String urlString, ImageCachable cachable, File targetFile, LoadTask _task) {
		boolean saved;

		InputStream is = null;
		ImageDownloadWorker downloader = null;

		// protocol-relative urls are loaded over http
		if (!TextUtils.isEmpty(urlString)) {
			// A protocol-relative url gets "http:" prepended, after the listener has been told
			// about it.
			if (urlString.startsWith("//")) {
				if (networkTrackListener != null) {
					networkTrackListener.trackUrlNoScheme(urlString);
				}
				urlString = "http:" + urlString;
			}
		}

		try {
			// switch to https for the listed hosts
			if (NetworkSwitches.isHttpsEnabled()) {
				URL url = new URL(urlString);
				List<String> httpsHosts = NetworkSwitches.getHttpsHostSuffixes();
				for (String host : httpsHosts) {
					// Only urls not already starting with "https" whose host ends with a listed
					// suffix are upgraded, and the first match stops the scan. replaceFirst swaps
					// only the leading "http".
					if (!urlString.startsWith("https") && url.getHost().endsWith(host)) {
						urlString = urlString.replaceFirst("http", "https");
						break;
					}
				}
			}

			downloader = downLoaderWorkBuilder.build(urlString);
			downloader.execute();
			int resCode = downloader.getResponseCode();

			if (_task != null) {
				_task.loadStats.setRetryCount(resCode);
			}

			int recycle = 0;

			// Follows 301 or 302 responses. Three redirects are followed, and a fourth redirect
			// response throws, which the IOException handler turns into false. Redirect targets
			// skip the scheme and https rewriting above.
			while (resCode == HttpURLConnection.HTTP_MOVED_TEMP || resCode == HttpURLConnection.HTTP_MOVED_PERM) {
				if (recycle < 3) {
					String redirectUrl = downloader.getHeader("location");
					if (downloader != null) {
						try {
							downloader.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Without a Location header the loop ends with a 3xx code, so no stream is
					// read and the result is false.
					if (!TextUtils.isEmpty(redirectUrl)) {
						downloader = downLoaderWorkBuilder.build(redirectUrl);
						downloader.execute();
						resCode = downloader.getResponseCode();
						recycle++;
					} else {
						break;
					}
				} else {
					throw new IOException("image url redirect count more than 3");
				}
			}

			// Any code other than 200 returns false and does not call the listener.
			if (resCode == HttpURLConnection.HTTP_OK) {
				is = downloader.getInputStream();
			}

			if (is != null) {

				// write to file
				saved = writeToFile(is, null, targetFile, cachable, urlString);

			} else {
				saved = false;
			}
		} catch (EOFException e) {
			if (networkTrackListener != null) {
				networkTrackListener.trackConnectError(urlString, e.getMessage());
			}
			Log.e(TAG, e.toString());
			saved = false;
		} catch (SocketException e) {
			if (networkTrackListener != null) {
				networkTrackListener.trackConnectError(urlString, e.getMessage());
			}
			Log.e(TAG, e.toString());
			saved = false;
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			if (networkTrackListener != null) {
				networkTrackListener.trackConnectError(urlString, e.getMessage());
			}
			saved = false;
		} catch (OutOfMemoryError e) {
			// Frees the memory cache and waits 200 ms before reporting the failure.
			clearMemoryCache();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				// ignored
			}
			if (networkTrackListener != null) {
				networkTrackListener.trackConnectError(urlString, e.getMessage());
			}
			saved = false;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			if (networkTrackListener != null) {
				networkTrackListener.trackConnectError(urlString, e.getMessage());
			}
			saved = false;
		} finally {
			// The stream and the download worker are closed on every path, including after
			// exceptions.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (downloader != null) {
				try {
					downloader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return saved;
	}

	/**
	 * Writes the stream, or else the bitmap, to a temp file and renames it to
	 * the target file.
	 * 
	 * @param input
	 * @param bmp
	 * @param targetFile
	 * @param cachable
	 * @param urlString
	 * @return true if the target file was written
	 * @throws java.io.IOException
	 */
	private boolean writeToFile(InputStream input, Bitmap bmp, File targetFile, ImageCachable cachable, String urlString)
			throws IOException {

		// Input is read 4096 bytes at a time into an 8192-byte buffered stream.
		final int BUFFER_SIZE = 4096;
		boolean success = false;

		if (input == null && bmp == null) {
			return success;
		}

		OutputStream os = null;
		try {
			// Data goes to the target path plus ".t" first, so a partly written file never sits at
			// the cache path that resolveUrlType checks.
			File tmpFile = new SpaceGuaranteeFile(targetFile.getPath() + ".t");
			File parentFile = tmpFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			tmpFile.createNewFile();
			if (input != null) {
				os = new BufferedOutputStream(new FileOutputStream(tmpFile), BUFFER_SIZE * 2);
				byte[] bytes = new byte[BUFFER_SIZE];

				int count;
				while ((count = input.read(bytes)) != -1) {
					os.write(bytes, 0, count);
				}
			} else if (bmp != null) {
				os = new FileOutputStream(tmpFile);
				// Urls ending in ".png" (any case) are re-encoded as PNG and all others as JPEG,
				// both with quality 80.
				if (!TextUtils.isEmpty(urlString) && urlString.toLowerCase().endsWith(".png")) {
					bmp.compress(Bitmap.CompressFormat.PNG, 80, os);
				} else {
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, os);
				}
			}
			os.flush();
			os.close();

			if (tmpFile.exists()) {
				// An empty temp file is deleted and counts as a failure.
				if (tmpFile.length() == 0) {
					tmpFile.delete();
				} else {
					tmpFile.renameTo(targetFile);
					success = true;
				}

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				os.close();
			}
		}
		return success;
	}

	private boolean isRequestValid(LoadTask req) {
		// Valid only while the view still exists and its getUrl equals this task's url. A view
		// rebound to another url has its result dropped.
		return req != null && req.cachableRef != null && req.cachableRef.get() != null
				&& req.url.equals(req.cachableRef.get().getUrl());
	}

	/**
	 * Memory-cache value for one url. A new entry starts as STATE_IDLE (0) through field defaults.
	 */
	static class CacheEntry implements ISize {

		private static final int STATE_IDLE = 0;
		private static final int STATE_LOADING = 1;
		private static final int STATE_LOADED = 2;
		private static final int STATE_FAILED = 3;

		protected int state;
		protected Bitmap bitmap;
		protected long lastUsed;

		private CacheEntry() {
		}

		@Override
		@SuppressLint("NewApi")
		public int getSize() {
			// The size reported to MemoryCache. Before API 12 it assumes 4 bytes per pixel, so
			// 220×220 gives 193 600.
			if (bitmap == null) {
				return 0;
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					return bitmap.getByteCount();
				} else {
					return bitmap.getWidth() * bitmap.getHeight() * 4;
				}
			}
		}
	}

	public int getMaxCacheSize() {
		return maxCacheSize;
	}

	static class LoadTask implements Comparable {
		/**
		 * A weak reference, so a queued task does not keep a discarded view alive.
		 */
		public WeakReference<ImageCachable> cachableRef;
		public int requiredWidth;
		public int requiredHeight;
		public int priority = 0;
		public long createdTime;
		public UrlType urlType;
		public String url;
		public TransferTask loadStats;

		public LoadTask(ImageCachable imageCachable, String url, int priority) {
			createdTime = System.currentTimeMillis();
			this.url = url;
			cachableRef = new WeakReference<ImageCachable>(imageCachable);
			this.priority = priority;

			requiredHeight = imageCachable.getMaxRequiredHeight();
			requiredWidth = imageCachable.getMaxRequiredWidth();

			// A zero or negative dimension becomes 220.
			requiredHeight = requiredHeight <= 0 ? DEFAULT_IMAGE_SIZE : requiredHeight;
			requiredWidth = requiredWidth > 0 ? requiredWidth : DEFAULT_IMAGE_SIZE;

			String cachableName = "none";
			Object o = imageCachable.getViewContext();
			if (o != null) {
				cachableName = o.getClass().getSimpleName();
			}
			// Stats record the view's download url and the simple class name of its context
			// object, or "none".
			loadStats = new TransferTask(imageCachable.getDownLoadUrl(url), cachableName);
		}

		@Override
		public int compareTo(Object another) {
			if (another instanceof LoadTask) {
				LoadTask cmpTask = (LoadTask) another;

				return priority - cmpTask.priority;
			} else {
				return -1;
			}
		}

		@Override
		public boolean equals(Object another) {
			// Compares only the referenced cachable by identity, ignoring url and priority. Two
			// tasks whose references were both cleared are equal.
			if (another instanceof LoadTask) {
				return ((LoadTask) another).cachableRef.get() == cachableRef.get();
			}
			return false;
		}
	}

	enum UrlType {
		/**
		 * local resource request
		 */
		LOCAL,
		/**
		 * local cache file request
		 */
		CACHE,

		/**
		 * download request
		 */
		HTTP
	}

	/**
	 * Moves tasks from pendingTasks to the two load queues. It blocks in wait() only while
	 * suspended is set.
	 */
	class DispatchThread extends Thread {
		private boolean suspended = false;

		public DispatchThread(String threadName) {
			super(threadName);
		}

		public void wakeUp() {
			suspended = false;
			synchronized (this) {
				notify();
			}
		}
		public void pauseDispatch() {
			suspended = true;
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (true) {
				synchronized (this) {
					// Waits on this object, which wakeUp notifies under the same lock.
					while (suspended) {
						try {
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				try {
					// Blocks until a task arrives. Resolving the type here keeps its file-system
					// checks off the main thread.
					LoadTask req = pendingTasks.take();
					String key = req.url;
					req.urlType = resolveUrlType(key, req);
					if (UrlType.HTTP != req.urlType) {
						localQueue.offer(req);
					} else {
						httpQueue.offer(req);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt discards every pending task, but the loop carries on.
					pendingTasks.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Takes tasks from the local queue when localOnly is set and from the HTTP queue otherwise,
	 * loads them, caches the result and posts delivery to the main thread.
	 */
	class LoadThread extends Thread {

		private boolean stopped = false;
		private boolean localOnly;

		LoadThread(boolean localWorker, String name) {
			super(name);
			this.localOnly = localWorker;
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			while (!stopped) {
				try {
					LoadTask req = localOnly ? localQueue.take() : httpQueue.take();
					String key = req.url;
					boolean isRequestValid = false;
					Bitmap bmp = null;
					int retry = 0;
					// A new entry made here is not stored in memoryCache, so only this worker sees
					// its state.
					CacheEntry cacheEntry = (CacheEntry) memoryCache.get(key);
					if (cacheEntry == null) {
						cacheEntry = new CacheEntry();
					}

					// load image from source
					if (cacheEntry != null && cacheEntry.state == CacheEntry.STATE_IDLE) {
						cacheEntry.state = CacheEntry.STATE_LOADING;

						while (bmp == null && !stopped) {
							isRequestValid = isRequestValid(req);
							if (DEBUG_LOG) {
								AppLog.info(TAG, "do loading:" + req.url);
							}

							// At most three attempts, and loading stops early once the view has
							// moved to another url.
							if (retry >= 3 || !isRequestValid) {
								break;
							}

							try {
								bmp = loadForRequest(key, req);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								clearMemoryCache();
								Thread.sleep(200);
							} catch (Exception e) {
								e.printStackTrace();
							}
							retry++;
						}

					}

					if (bmp != null) {
						// putMemoryCache
						putMemoryCache(key, bmp);
						req.loadStats.setState(bmp.getWidth());
						req.loadStats.setProgress(bmp.getHeight());
					}
					cacheEntry.lastUsed = System.currentTimeMillis();

					// FAILED only after three unsuccessful attempts. A loop that ended early
					// because the request went invalid leaves the entry LOADED even without a
					// bitmap.
					if (retry >= 3 && bmp == null) {
						cacheEntry.state = CacheEntry.STATE_FAILED;
						req.loadStats.setPaused(false);
					} else {
						cacheEntry.state = CacheEntry.STATE_LOADED;
						req.loadStats.setPaused(true);
					}
					req.loadStats.setEndTime(cacheEntry.lastUsed - req.createdTime);

					// dispatch load stats
					ScrawlerManager.dispatchTrackInfo(req.loadStats);

					isRequestValid = isRequestValid(req);
					final ImageCachable cachable = req.cachableRef.get();
					// Results are posted only while the view still wants this url and this worker
					// has not been stopped.
					if (isRequestValid && cachable != null && !stopped) {
						final CacheEntry finalEntry = cacheEntry;
						final Bitmap finalBitmap = bmp;
						final String finalUrl = req.url;
						final int priority = req.priority;
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Runs on the main thread. A bitmap is handed to the view. A final
								// failure calls onFail and resets the entry to IDLE so a later
								// request can retry. Any other empty result is requeued through
								// queueLoad, which checks the cache again.
								if (finalEntry.state != CacheEntry.STATE_FAILED && finalBitmap != null) {
									cachable.setBitmap(finalBitmap, false, finalUrl);
								}
								if (finalBitmap == null) {
									if (finalEntry.state == CacheEntry.STATE_FAILED) {
										// final fail
										cachable.onFail(finalUrl);
										finalEntry.state = CacheEntry.STATE_IDLE;
									} else {
										finalEntry.state = CacheEntry.STATE_IDLE;
										queueLoad(cachable, finalUrl, priority);
									}
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Called by stop() before interrupting the thread. The loop checks it between tasks and
		 * between attempts.
		 */
		public void setStopped(boolean stopped) {
			this.stopped = stopped;
		}

	}

	/**
	 * Despite the name, takes follow LinkedBlockingQueue FIFO order, and compareTo is not
	 * consulted.
	 */
	class PhotoPriorityBlockingQueue extends LinkedBlockingQueue<LoadTask> {
		private static final long serialVersionUID = 1L;

		private PhotoPriorityBlockingQueue() {
		}

		public boolean clean(LoadTask loadTask) {
			// Removes a queued task for the same cachable, through LoadTask.equals.
			return remove(loadTask);
		}

		@Override
		public boolean offer(LoadTask e) {
			// At 101 tasks the oldest is dropped before adding, so the size stays at 101 or less.
			// The dropped task gets no callback.
			if (size() > 100) {
				poll();
			}
			return super.offer(e);
		}
	}
}
