/*
 * Reads the push payload's contentMap JSON string with fastjson. It can map the whole string to
 * one object or a list, or read single keys from a JSONObject that is parsed once and cached in
 * dataJson. The list and key-set methods return an empty collection when there is nothing to read,
 * and the single-object methods return null.
 */
package android.alibaba.support.accs.impl.models;

import android.text.TextUtils;

import com.alibaba.android.intl.accs.models.AccsPushData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InternalAccsPushData extends AccsPushData {

    /**
     * Parsed from contentMap on the first keyed access and reused by every later keyed call.
     * Nothing here resets it.
     */
    private JSONObject dataJson = null;

    @Override
    public <T> T getData(Class<T> clazz) {
        T res = null;
        if (!TextUtils.isEmpty(contentMap)) {
            // The whole string is mapped to clazz. An empty contentMap returns null without
            // parsing.
            res = JSONObject.parseObject(contentMap, clazz);
        }
        return res;
    }

    @Override
    public <T> List<T> getDataList(Class<T> clazz) {
        // Starts as an empty list, so an empty contentMap yields an empty list rather than null.
        List<T> res = new ArrayList<T>();
        if (!TextUtils.isEmpty(contentMap)) {
            res = JSONArray.parseArray(contentMap, clazz);
        }
        return res;
    }

    @Override
    public <T> T getData(String dataKey, Class<T> clazz) {
        if (null == dataJson) {
            dataJson = JSONObject.parseObject(contentMap);
        }
        T res = null;
        // An object is returned only when contentMap is non-empty and the parse produced an
        // object. Otherwise the result is null.
        if (!TextUtils.isEmpty(contentMap) && dataJson != null) {
            res = dataJson.getObject(dataKey, clazz);
        }
        return res;
    }

    @Override
    public <T> List<T> getDataList(String dataKey, Class<T> clazz) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        List<T> res = new ArrayList<T>();
        if (!TextUtils.isEmpty(contentMap)) {
            if (null == dataJson) {
                dataJson = JSONObject.parseObject(contentMap);
            }
            if (dataJson != null) {
                // The value at dataKey is read back as JSON text and then parsed as an array. For
                // example, contentMap {"items":[1,2]} with key "items" gives a list of 1 and 2.
                String jsonArrayStr = dataJson.getString(dataKey);
                res = JSON.parseArray(jsonArrayStr, clazz);
            }
        }
        return res;
    }

    @Override
    public Set<String> getDataKeySet() {
        if (null == dataJson) {
            dataJson = JSONObject.parseObject(contentMap);
        }
        Set<String> set = new HashSet<>();
        if (dataJson != null) {
            // Only the top-level keys of the parsed object are returned. A failed or empty parse
            // leaves the new empty set.
            set = dataJson.keySet();
        }
        return set;
    }
}
