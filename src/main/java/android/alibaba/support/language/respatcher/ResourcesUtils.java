package android.alibaba.support.language.respatcher;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.LongSparseArray;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Reflective access to the private AssetManager, lock and caches of Resources.
 */
public class ResourcesUtils {

	private static final String TAG = ResourcesUtils.class.getSimpleName();

	private static Field	s_mAssetsField;
	private static Field	s_mTmpValueField;

	private static Field	s_mDrawableCacheField;
	private static Field	s_mColorDrawableCacheField;
	private static Field	s_mColorStateListCacheField;
	private static Field	s_mTypedArrayPoolField;

	private static Field	s_mAccessLockField;	// Preferred lock object for setAssets() and reset()


	static {
		// All lookups except mTypedArrayPool share one catch. Apart from mTypedArrayPool, the first
		// missing field leaves it and every later field null. Only mTypedArrayPool and mAccessLock
		// are null-checked; using any other null field
		// ends in IllegalStateException.
		try {
			s_mAssetsField = Resources.class.getDeclaredField("mAssets");
			if (!s_mAssetsField.isAccessible()) {
				s_mAssetsField.setAccessible(true);
			}

			s_mTmpValueField = Resources.class.getDeclaredField("mTmpValue");
			if (!s_mTmpValueField.isAccessible()) {
				s_mTmpValueField.setAccessible(true);
			}

			s_mDrawableCacheField = Resources.class.getDeclaredField("mDrawableCache");
			if (!s_mDrawableCacheField.isAccessible()) {
				s_mDrawableCacheField.setAccessible(true);
			}

			s_mColorDrawableCacheField = Resources.class
				.getDeclaredField("mColorDrawableCache");
			if (!s_mColorDrawableCacheField.isAccessible()) {
				s_mColorDrawableCacheField.setAccessible(true);
			}

			s_mColorStateListCacheField = Resources.class
				.getDeclaredField("mColorStateListCache");
			if (!s_mColorStateListCacheField.isAccessible()) {
				s_mColorStateListCacheField.setAccessible(true);
			}

			try {
				s_mTypedArrayPoolField = Resources.class.getDeclaredField("mTypedArrayPool");
				if (!s_mTypedArrayPoolField.isAccessible()) {
					s_mTypedArrayPoolField.setAccessible(true);
				}
			} catch (final NoSuchFieldException noPool) {
				// Not present on every platform version; left null.
				s_mTypedArrayPoolField = null;
			}

			s_mAccessLockField = Resources.class.getDeclaredField("mAccessLock");
			if (!s_mAccessLockField.isAccessible()) {
				s_mAccessLockField.setAccessible(true);
			}
		} catch (final NoSuchFieldException ignored) {
			ignored.printStackTrace();
		}
	}


	/**
	 * setAssets and reset must lock the same object. Because Java monitors are reentrant, reset
	 * can take the lock again while setAssets holds it.
	 */
	public static Object getLock(final Resources resources) {
		try {
			// Use mAccessLock if available, otherwise fall back to mTmpValue.
			final Object syncLock = (s_mAccessLockField != null)
				? s_mAccessLockField.get(resources)
				: s_mTmpValueField.get(resources);
			return syncLock;
		} catch (final Throwable t) {
			throw new IllegalStateException(t);
		}
	}

	/**
	 * Replaces the AssetManager of the given Resources if it differs, then updates the
	 * configuration and resets the caches.
	 */
	public static void setAssets(final Resources resources, final AssetManager assetMgr) {
		// A null manager leaves the Resources unchanged.
		if (assetMgr != null) {
			try {
				synchronized (getLock(resources)) {
					// Comparison is by identity, so passing the current manager skips the
					// configuration update and the cache reset.
					if (resources.getAssets() != assetMgr) {
						s_mAssetsField.set(resources, assetMgr);
						// Re-applies the current configuration and display metrics so the new
						// AssetManager is set up with them.
						resources.updateConfiguration(resources.getConfiguration(),
							resources.getDisplayMetrics());
						// The caches still hold drawables and colors loaded from the old assets.
						reset(resources);
					}
				}
			} catch (final Throwable t) {
				throw new IllegalStateException(t);
			}
		}
	}

	/**
	 * Clears the typed array pool and the drawable, color drawable and color state list caches
	 * of the given Resources. The Assets are not changed; use
	 * {@link #setAssets(Resources, AssetManager)} for that.
	 */
	public static final void reset(final Resources resources) {
		try {
			synchronized (getLock(resources)) {
				if (s_mTypedArrayPoolField != null) {
					SynchronizedPoolUtils.clearPool(s_mTypedArrayPoolField.get(resources));
				}

				clearCache(s_mDrawableCacheField.get(resources));

				clearCache(s_mColorDrawableCacheField.get(resources));

				clearCache(s_mColorStateListCacheField.get(resources));
			}
		} catch (final Throwable t) {
			throw new IllegalStateException(t);
		}
	}

	/**
	 * Clears a cache that is either a Map or a LongSparseArray; other objects are ignored.
	 */
	@SuppressWarnings({ "rawtypes" })
	private static void clearCache(final Object cacheObj) {
		if (cacheObj instanceof Map) {
			((Map) cacheObj).clear();
		} else if (cacheObj instanceof LongSparseArray) {
			((LongSparseArray) cacheObj)
				.clear();
		}
	}

}
