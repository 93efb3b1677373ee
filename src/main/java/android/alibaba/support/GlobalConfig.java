/*
 * Keeps the app-wide settings that decide which web addresses may be opened, how URL hosts are
 * rewritten, which H5 pages are forwarded elsewhere, and the Weex and smart lock switches. One
 * eager singleton holds them. init must run first with a Context, because every persisted value is
 * read and written through mContext in the single cache file _APP_CONFIG_FILE. The setters replace
 * the in-memory contents and then save them as JSON, so the next init restores them. The host
 * whitelist is rebuilt on each query from four sources: resources, persisted config, runtime IPs
 * and a gateway system property.
 */
package android.alibaba.support;

import android.alibaba.support.dns.DnsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiEnvironment;
import unnamed.JsonUtil;

public class GlobalConfig {
    /**
     * Every persisted key below lives in this one cache file.
     */
    public static final String _APP_CONFIG_FILE = "app_global_config";
    public static final String KEY_WHITE_LIST = "_key_white_list";
    public static final String KEY_DOMAIN_MAPPING = "_key_domain_mapping";
    private Context mContext;
    /**
     * Filled from the white_link_url resource array. Each init adds to it rather than replacing
     * it.
     */
    private HashSet<String> mDefaultWhiteList = new HashSet<>();
    /**
     * The persisted part of the whitelist, replaced as a whole by setExtendWhiteList.
     */
    private HashSet<String> mExtendWhiteList = new HashSet<>();
    /**
     * Entries are added at runtime only and are never persisted or removed.
     */
    private HashSet<String> mIpWhiteList = new HashSet<>();
    private HashMap<String, String> mDomainMapping = new HashMap<>();
    private boolean mIsSmartLockEnabled = false;
    public static final String KEY_FORBIDDEN_H5 = "_key_forbidden_h5";
    public static final String KEY_WEEX_ENABLED = "_key_weex_enabled";
    /**
     * Set once the Weex engine has started; until then every page opens as H5.
     */
    public static boolean weexInitialized = false;
    /**
     * True in a debuggable build: the Weex debug links are followed.
     */
    public boolean debugMode = false;
    /**
     * Each entry has the form "prefix|forward"; getForbiddenH5ForwardAddress splits it at the
     * first '|'.
     */
    private HashSet<String> mForbiddenH5List = new HashSet<>();
    private boolean mWeexEnabled = false;

    private GlobalConfig() {
    }

    public void init(Context context) {
        // Set before the reads below, since readExtendWhiteList and readDomainMapping use
        // mContext.
        this.mContext = context;
        // 默认白名单
        mDefaultWhiteList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.white_link_url)));
        // 配置白名单
        mExtendWhiteList = readExtendWhiteList();
        // 域名转换
        mDomainMapping = readDomainMapping();
        // A debuggable build has the FLAG_DEBUGGABLE bit set in its application flags.
        debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        String forbidden = AppCacheSharedPreferences.getCacheString(context, _APP_CONFIG_FILE, KEY_FORBIDDEN_H5);
        if (!TextUtils.isEmpty(forbidden)) {
            try {
                // If the cached JSON does not parse, the previous (empty) set is kept.
                mForbiddenH5List = new HashSet<String>(JsonUtil.parseList(forbidden, String.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mWeexEnabled = AppCacheSharedPreferences.getCacheBoolean(context, _APP_CONFIG_FILE, KEY_WEEX_ENABLED, false);
    }

    /**
     * The H5 pages the app may no longer open, from the dynamic config: each entry is
     * "url prefix|forward url", the page to open instead.
     */
    public void setForbiddenH5List(Collection<String> forbiddenH5List) {
        if (forbiddenH5List != null) {
            // The list is cleared and refilled in place. A null argument leaves both memory and
            // cache unchanged.
            mForbiddenH5List.clear();
            mForbiddenH5List.addAll(forbiddenH5List);
            try {
                AppCacheSharedPreferences.putCacheString(mContext, _APP_CONFIG_FILE, KEY_FORBIDDEN_H5,
                        JsonUtil.toJson(mForbiddenH5List));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return the page to open instead of url when url is a forbidden H5 page, else null
     */
    public String getForbiddenH5ForwardAddress(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (String entry : mForbiddenH5List) {
            int split = entry == null ? -1 : entry.indexOf('|');
            // HashSet order is unspecified, so if several prefixes match, which forward address
            // wins is not fixed.
            if (split > 0 && url.startsWith(entry.substring(0, split))) {
                return entry.substring(split + 1);
            }
        }
        return null;
    }

    /**
     * The dynamic-config switch that opens template pages with Weex instead of H5.
     */
    public void setWeexEnabled(boolean weexEnabled) {
        mWeexEnabled = weexEnabled;
        // Before init only the in-memory value changes; nothing is cached.
        if (mContext != null) {
            AppCacheSharedPreferences.putCacheBoolean(mContext, _APP_CONFIG_FILE, KEY_WEEX_ENABLED, weexEnabled);
        }
    }

    public boolean isWeexEnabled() {
        return mWeexEnabled;
    }

    /**
     * A null argument is ignored. Otherwise the set is replaced and saved as a JSON array under
     * KEY_WHITE_LIST.
     */
    public void setExtendWhiteList(Collection<String> whiteList) {
        if (whiteList != null) {
            mExtendWhiteList.clear();
            mExtendWhiteList.addAll(whiteList);
            saveExtendWhiteList(mExtendWhiteList);
        }
    }

    public void addIpWhiteList(String ip) {
        mIpWhiteList.add(ip);
    }

    public HashSet<String> getWhiteList() {
        // A new set is built on each call, so callers may change it without touching this config.
        HashSet<String> whiteList = new HashSet<>();
        whiteList.addAll(mDefaultWhiteList);
        whiteList.addAll(mExtendWhiteList);
        whiteList.addAll(mIpWhiteList); //将IP地址添加到白名单中
        // the gateway address the gateway hosts are sent to, when set: its pages (web sign-on) are the gateway's
        String gateway = System.getProperty(ApiEnvironment.GATEWAY_PROPERTY);
        if (!TextUtils.isEmpty(gateway)) {
            // A gateway string without a host makes getHost return null. That null entry never
            // matches, because isHostMappingDomain rejects an empty domain.
            whiteList.add(android.net.Uri.parse(gateway.trim()).getHost());
        }
        return whiteList;
    }

    private HashSet<String> readExtendWhiteList() {
        HashSet<String> whiteList;
        String ret = AppCacheSharedPreferences.getCacheString(mContext, _APP_CONFIG_FILE, KEY_WHITE_LIST);
        if (!TextUtils.isEmpty(ret)) {
            try {
                whiteList = new HashSet<String>(JsonUtil.parseList(ret, String.class));
                return whiteList;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new HashSet<>();
    }

    private void saveExtendWhiteList(HashSet<String> whiteList) {
        try {
            String json = JsonUtil.toJson(whiteList);
            AppCacheSharedPreferences.putCacheString(mContext, _APP_CONFIG_FILE, KEY_WHITE_LIST, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isUrlInWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Bundled asset pages under this path pass without any host check.
        if (url.startsWith("file:///android_asset/www/")) {
            return true;
        }
        try {
            // A scheme-relative URL such as "//a.example.com/x" gets "http:" added so URL can
            // parse it.
            if (url.startsWith("//")) {
                URL urlObj = new URL("http:" + url);
                String host = urlObj.getHost();
                return isHostInWhiteList(host);
            } else if (url.toLowerCase(Locale.ENGLISH).startsWith("http")) {
                URL urlObj = new URL(url);
                String host = urlObj.getHost();
                return isHostInWhiteList(host);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isHostInWhiteList(String host) {
        return isHostInWhiteList(host, getWhiteList());
    }

    private boolean isHostInWhiteList(String host, HashSet<String> whiteList) {
        // A null or empty list falls back to a fresh getWhiteList().
        if (whiteList == null || whiteList.isEmpty()) {
            whiteList = getWhiteList();
        }
        if (whiteList.isEmpty()) {
            // When no whitelist entries exist at all, every host is allowed.
            return true;
        } else {
            for (String white : whiteList) {
                if (isHostMappingDomain(host, white)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置域名转换规则
     */
    public void addDomainMapping(Map<String, String> domainMapping) {
        if (domainMapping != null) {
            // The mapping is replaced, not merged. A null map is ignored.
            mDomainMapping.clear();
            mDomainMapping.putAll(domainMapping);
            saveDomainMapping(mDomainMapping);
        }
    }

    private HashMap<String, String> readDomainMapping() {

        String ret = AppCacheSharedPreferences.getCacheString(mContext, _APP_CONFIG_FILE, KEY_DOMAIN_MAPPING);
        if (!TextUtils.isEmpty(ret)) {
            try {
                return JsonUtil.fromJson(ret, String.class, String.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new HashMap<>();
    }

    private void saveDomainMapping(HashMap<String, String> domainMapping) {
        try {
            String json = JsonUtil.toJson(domainMapping);
            AppCacheSharedPreferences.putCacheString(mContext, _APP_CONFIG_FILE, KEY_DOMAIN_MAPPING, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, String> getDomainMapping() {
        // A copy is returned, so edits by the caller do not reach mDomainMapping.
        return new HashMap<>(mDomainMapping);
    }

    public String processUrlByDomainMapping(String rawUrlString) {
        if (!TextUtils.isEmpty(rawUrlString)) {
            // 读取域名映射表
            HashMap<String, String> domainMapping = getDomainMapping();
            if (domainMapping != null && !domainMapping.isEmpty()) {
                // 采用域名映射
                try {
                    URL rawUrl = new URL(rawUrlString);
                    URI dstUri = rawUrl.toURI();
                    // The host is lowercased, but keys are compared case-sensitively, so only
                    // lowercase keys can match.
                    String rawHost = dstUri.getHost() == null ? null : dstUri.getHost().toLowerCase(Locale.ENGLISH);
                    if (!TextUtils.isEmpty(rawHost)) {
                        // Key order in a HashMap is unspecified, and the first matching key ends
                        // the loop.
                        for (String domain : domainMapping.keySet()) {
                            String dstDomain = domainMapping.get(domain);
                            if (!TextUtils.isEmpty(dstDomain) &&
                                    isHostMappingDomain(rawHost, domain)) {
                                // String.replace swaps every occurrence of the key in the host.
                                // Example: host "m.a.com", key "a.com", value "b.net" gives
                                // "m.b.net". The result then comes from DnsManager.replaceHost
                                // with the parsed URI.
                                String dstHost = rawHost.replace(domain, dstDomain);
                                rawUrlString = DnsManager.replaceHost(dstUri, dstHost);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rawUrlString;
    }

    /**
     * A domain with a leading dot matches only by suffix: ".a.com" matches "m.a.com" but not
     * "a.com". Otherwise the match is exact or a subdomain: "a.com" matches "a.com" and "m.a.com",
     * but not "ba.com".
     */
    private static boolean isHostMappingDomain(String rawHost, String domain) {
        if (TextUtils.isEmpty(rawHost) || TextUtils.isEmpty(domain)) {
            return false;
        }
        if (domain.startsWith(".")) {
            return rawHost.endsWith(domain);
        }
        return rawHost.equals(domain) || rawHost.endsWith("." + domain);
    }

    /**
     * Created when the class loads, but it stays empty until init is called.
     */
    private static final GlobalConfig sInstance = new GlobalConfig();

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    public void setIsSmartLockEnabled(boolean isSmartLockEnabled) {
        // Held only in memory; it resets to false with each new process.
        mIsSmartLockEnabled = isSmartLockEnabled;
    }

    public boolean isSmartLockEnabled() {
        return mIsSmartLockEnabled;
    }

}
