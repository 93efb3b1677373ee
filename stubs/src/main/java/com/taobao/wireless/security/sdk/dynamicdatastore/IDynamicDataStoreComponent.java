// Stand-in for SecurityGuard's private key/value store, com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent.
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    boolean putString(String key, String value);

    String getString(String key);

    void removeString(String key);
}
