package unnamed;

import com.alibaba.fastjson.JSONObject;

/**
 * One hot patch as the patch server describes it: where to download it, its MD5 and version.
 */
public class PatchInfo {

    public String url;

    public String md5;

    public String version;

    public long size;

    /**
     * Returns null for a null object or one without a download URL.
     */
    public static PatchInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PatchInfo info = new PatchInfo();
        info.url = json.containsKey("url") ? json.getString("url") : json.getString("patchUrl");
        info.md5 = json.getString("md5");
        info.version = json.containsKey("version") ? json.getString("version") : json.getString("patchVersion");
        Long size = json.getLong("size");
        info.size = size == null ? 0 : size;
        if (info.url == null || info.url.length() == 0) {
            return null;
        }
        return info;
    }

    @Override
    public String toString() {
        return "PatchInfo{url=" + url + ", md5=" + md5 + ", version=" + version + ", size=" + size + "}";
    }
}
