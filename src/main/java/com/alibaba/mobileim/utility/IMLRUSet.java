/*
 * A LinkedHashSet kept as a bounded recency set: add trims the oldest entries once size exceeds
 * maxCount, then moves the key to the newest end.
 */
package com.alibaba.mobileim.utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class IMLRUSet<K> extends LinkedHashSet<K> {

	private static final long serialVersionUID = 4253792603344937207L;
	private int maxCount = 30;

	public IMLRUSet(int count) {
		this.maxCount = count;
	}

	@Override
	public boolean add(K key) {
		synchronized (this) {
			// 如果数据数量超过了最大数量，则按照LRU删除元素
			if (size() > maxCount) {
				Iterator<K> iter = iterator();
				int over = size() - maxCount;
				// Trims the excess plus a quarter of the limit: maxCount 30 at size 31 drops the 8
				// oldest (1 + 7), leaving 23 before the add.
				int removeTotal = over + maxCount / 4;
				List<K> removeKeys = new ArrayList<K>();
				if (iter != null) {
					int i = 0;
					while (iter.hasNext()) {
						i++;
						if (i > removeTotal) {
							break;
						}
						removeKeys.add(iter.next());
					}
					Iterator<K> removeKeysIter = removeKeys.iterator();
					while (removeKeysIter.hasNext()) {
						remove(removeKeysIter.next());
					}
				}
			}

			// 删除重复的
			if (contains(key)) {
				// Re-adding an element already present would keep its old slot, so it is removed
				// first to land at the newest end.
				remove(key);
			}

			// 添加
			return super.add(key);
		}
	}
}
