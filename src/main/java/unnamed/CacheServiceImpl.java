package unnamed;

import com.alibaba.mobileim.utils.IYWCacheService;

/**
 * The cache service the IM core hands out.
 */
public class CacheServiceImpl implements IYWCacheService {
}
