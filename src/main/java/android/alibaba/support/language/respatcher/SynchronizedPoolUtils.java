/*
 * Empties an android.util.Pools synchronized pool by reflection: the static block looks up its
 * lock field and backing array field once, and clearPool takes that lock and nulls each array
 * slot. The first missing class or field leaves it and any later field null, and clearPool then
 * fails with IllegalStateException.
 */
package android.alibaba.support.language.respatcher;

import java.lang.reflect.Field;

class SynchronizedPoolUtils {

	private static Field	sSynchronizedPool_mLockField;
	private static Field	sSimplePool_mPoolField;

	static {
		try {
			sSynchronizedPool_mLockField =
				Class.forName("android.util.Pools$SynchronizedPool")
					.getDeclaredField("mLock");
			if (!sSynchronizedPool_mLockField.isAccessible()) {
				sSynchronizedPool_mLockField.setAccessible(true);
			}

			sSimplePool_mPoolField =
				Class.forName("android.util.Pools$SimplePool").getDeclaredField("mPool");
			if (!sSimplePool_mPoolField.isAccessible()) {
				sSimplePool_mPoolField.setAccessible(true);
			}
		} catch (final ClassNotFoundException ignored) {
			ignored.printStackTrace();
		} catch (final NoSuchFieldException ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Clears all entries of the given android.util.Pools$SynchronizedPool while holding its lock.
	 * @param pool instance of android.util.Pools$SynchronizedPool
	 */
	public static final void clearPool(final Object pool) {
		try {
			// Synchronizes on the lock object read from the pool, not on the pool itself.
			synchronized (sSynchronizedPool_mLockField.get(pool)) {
				final Object[] mPool = (Object[])
					sSimplePool_mPoolField
						.get(pool);
				// Nulling every slot drops the pool's references to its stored objects; the array
				// itself is kept.
				for (int i = 0, length = mPool.length; i < length; i++) {
					mPool[i] = null;
				}
			}
		} catch (final Throwable t) {
			// Also reached when a lookup field is null or the pool is null or of another type.
			throw new IllegalStateException(t);
		}
	}
}
