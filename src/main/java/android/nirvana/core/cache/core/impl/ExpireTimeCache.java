/*
 * Declares a generic cache type that adds no members to AbstractCache.
 */
package android.nirvana.core.cache.core.impl;

import android.nirvana.core.cache.api.AbstractCache;

public class ExpireTimeCache<K, V> extends AbstractCache<K, V> {

}
