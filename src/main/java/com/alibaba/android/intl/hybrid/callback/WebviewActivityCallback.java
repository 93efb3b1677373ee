package com.alibaba.android.intl.hybrid.callback;

/**
 * Marks the caller that opened a hybrid page with openRequest(..., callback); the hybrid
 * service defines no calls on it yet.
 */
public interface WebviewActivityCallback {
}
