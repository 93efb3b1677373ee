// Stand-in for the OpenIM update center's hot-patch download hook, com.openim.updatecenter.hotpatch.DataFetcher.
package com.openim.updatecenter.hotpatch;

import java.util.Map;

public interface DataFetcher {
    /** Fetches the bytes at url, or null when the request fails. */
    byte[] fetchData(String url, Map<String, String> params);
}
