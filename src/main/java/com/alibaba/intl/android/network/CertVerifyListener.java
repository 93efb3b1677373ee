package com.alibaba.intl.android.network;

/**
 * Told when a server certificate fails verification.
 */
public interface CertVerifyListener {
    void CertVerifyFailed(String value);
}
