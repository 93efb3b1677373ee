/*
 * Does no locking of its own, so callers that share one queue across threads must synchronize.
 */
package com.alibaba.wxlib.log;

import java.util.ArrayDeque;

/**
 * A queue of bounded size: offering to a full queue drops the oldest element.
 */
public class EvictingQueue<E> {

    private final ArrayDeque<E> mDeque;
    private final int mMaxSize;

    private EvictingQueue(int maxSize) {
        mMaxSize = maxSize;
        mDeque = new ArrayDeque<E>(maxSize);
    }

    public static <E> EvictingQueue<E> create(int maxSize) {
        return new EvictingQueue<E>(maxSize);
    }

    public boolean offer(E e) {
        // A zero-size queue keeps nothing but still reports success.
        if (mMaxSize == 0) {
            return true;
        }
        // Evicting first keeps the size at most mMaxSize: a full queue of 3 holding a, b, c
        // becomes b, c, d when d is offered.
        if (mDeque.size() == mMaxSize) {
            mDeque.poll();
        }
        return mDeque.offer(e);
    }

    public int size() {
        return mDeque.size();
    }

    public E[] toArray(E[] array) {
        return mDeque.toArray(array);
    }
}
