/*
 * Offers a process-wide singleton that reads and writes string cache entries through one
 * CacheDaoImpl. Any failure in the DAO is printed and swallowed instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.cache.db.CacheDao;
import com.pnf.dex2jar0;

public class CacheManager {
  private CacheDao cacheDao = new CacheDaoImpl();

  private CacheManager() {}

  public static final CacheManager getInstance() {
    return CacheManager.SingletonHolder.INSTANCE;
  }

  public String getCachedValue(Context context, String cacheKey) {
    dex2jar0.b(dex2jar0.a() ? 1 : 0);
    // Stays null when there is no entry for the key or the query throws.
    String value = null;

    try {
      CacheEntry entry = this.cacheDao.query(cacheKey);
      if(entry != null) {
        value = entry.data;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return value;
  }

  public void putCache(Context context, String cacheKey, String meta, String data) {
    dex2jar0.b(dex2jar0.a() ? 1 : 0);
    // A null key or empty data is silently ignored, so nothing is written in that case.
    if(cacheKey != null && !TextUtils.isEmpty(data)) {
      CacheEntry cacheEntry = new CacheEntry();
      cacheEntry.data = data;
      cacheEntry.key = cacheKey;
      cacheEntry.meta = meta;

      try {
        this.cacheDao.replace(cacheEntry);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The holder class is initialised on the first call to getInstance, which makes the creation
   * lazy and, under JVM class-initialisation rules, thread-safe.
   */
  static class SingletonHolder {
    private static CacheManager INSTANCE = new CacheManager();

    private SingletonHolder() {}
  }
}
