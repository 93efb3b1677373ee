// Stand-in for SecurityGuard's static data store, com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent.
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    /** The value stored under key in the secured image, or null when there is none. */
    String getExtraData(String key);
}
