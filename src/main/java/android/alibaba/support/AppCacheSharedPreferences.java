/*
 * Static helpers over Android SharedPreferences that store strings, numbers, booleans, string
 * lists and string maps, either in a default file named after the app's package or in a file named
 * by the caller. Every short overload without a name first fills the shared sAppCachePath through
 * initAppCachePath and then reads or writes that default file. Lists and maps are turned into JSON
 * text, stored with putCacheString and parsed back on read; missing or unparseable text yields an
 * empty collection. Each write goes through an Editor and ends with commit, so it is written
 * before the method returns.
 */
package android.alibaba.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缓存信息
 */
public class AppCacheSharedPreferences {
	/**
	 * Matches the -1 that getCacheInteger(context, key) passes as its fallback when the key is
	 * absent.
	 */
	public static final int VALUE_INT_DEFAULT = -1;
	public static final long VALUE_LONG_DEFAULT = -1;
	/**
	 * Shared by every default-file overload; it stays empty until the first initAppCachePath call
	 * and is then never changed.
	 */
	private static String sAppCachePath = "";
	private static void initAppCachePath(Context context){
		// Only the first call sets the path, so the package name taken from the first Context is
		// kept for the process.
		if(TextUtils.isEmpty(sAppCachePath)){
			sAppCachePath = context.getPackageName();
		}
	}
	public static SharedPreferences getSharedPreferences(Context context){
		initAppCachePath(context);
		return context.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE);
	}
	/**
     * 获取缓存的String
     */
    public static String getCacheString(Context context,String key){
		initAppCachePath(context);
		// Uses the application context so the lookup is not tied to the lifetime of the Context
		// passed in.
		return getCacheString(context.getApplicationContext(), sAppCachePath, key);
	}
    
    /**
     * An empty file name returns "" without opening any preferences file; a key missing from the
     * file also gives "".
     */
    public static String getCacheString(Context context,String name,String key){
    	String result = "";
        if(TextUtils.isEmpty(name)){
        	return result;
        }else{
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
        }
    }
    
    /**
     * 保存String类型信息
     * @param key
     * @param value
     */
    public static void putCacheString(Context context, String key, String value) {
		initAppCachePath(context);
		putCacheString(context.getApplicationContext(), sAppCachePath, key, value);
	}
    

	public static void putCacheString(Context context,String name,String key,String value) {
        // An empty file name skips the write silently rather than creating a file with that name.
        if (!TextUtils.isEmpty(name)) {
            Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            // commit writes to storage before returning; its boolean result is not checked here.
            editor.commit();
        }
    }

	public static int getCacheInteger(Context context,String key){
		return getCacheInteger(context, key, -1);
	}

	public static int getCacheInteger(Context context,String key,int defValue){
		initAppCachePath(context);
		return context.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void putCacheInteger(Context context, String key, int value){
		initAppCachePath(context);
		Editor editor = context.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * The explicit name is used for the read; initAppCachePath only makes sure the default path is
	 * set as a side effect.
	 */
	public static int getCacheInteger(Context context,String name,String key,int defValue){
		initAppCachePath(context);
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void putCacheInteger(Context context,String name,String key,int value){
		initAppCachePath(context);
		Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public static long getCacheLong(Context context,String key){
        initAppCachePath(context);
        // A missing key returns -1, the same value as VALUE_LONG_DEFAULT.
        return context.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE).getLong(key, -1);
	}
	 public static long getCacheLong(Context context,String name,String key){
        initAppCachePath(context);
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, -1);
    }

	public static void putCacheBoolean(Context context,String key,boolean value){
		initAppCachePath(context);
		Editor editor = context.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public static boolean getCacheBoolean(Context context,String key,boolean defValue){
		initAppCachePath(context);
		return context.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}
    public static void putCacheBoolean(Context context,String name,String key,boolean value){
        initAppCachePath(context);
        Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getCacheBoolean(Context context,String name,String key,boolean defValue){
        initAppCachePath(context);
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putCacheLong(Context context,String key,long value){
        initAppCachePath(context);
        Editor editor = context.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
	}
    public static void putCacheLong(Context context,String name,String key,long value){
        initAppCachePath(context);
        Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

	public static void putCacheArrayList(Context context, String key, ArrayList<String> list) {
		initAppCachePath(context);
		putCacheArrayList(context.getApplicationContext(), sAppCachePath, key, list);
	}
	/**
	 * 存储数组类型，以JSON数组字符串保存
	 * @param context
	 * @param name
	 * @param key
	 * @param list
	 */
	public static void putCacheArrayList(Context context, String name,String key, ArrayList<String> list) {
		if (!TextUtils.isEmpty(name)) {
			// The list becomes a JSON array, e.g. a list of "a" and "b" is stored as the text
			// ["a","b"].
			JSONArray json =  new JSONArray(list);
			putCacheString(context.getApplicationContext(),name,key,json.toString());
		}
	}

	public static ArrayList<String> getCacheArrayList(Context context,String key){
		initAppCachePath(context);
		return getCacheArrayList(context.getApplicationContext(), sAppCachePath, key);
	}

	/**
	 * 读取以JSON数组字符串保存的列表，解析失败时返回空列表
	 */
	public static ArrayList<String> getCacheArrayList(final Context context,final String name,final String key){
		// Starts empty, so both an empty file name and a parse failure return an empty list rather
		// than null.
		ArrayList<String> result = new ArrayList<String>();
		if (!TextUtils.isEmpty(name)) {
			JSONArray json = null;
			String s = getCacheString(context.getApplicationContext(),name,key);
			// An absent key gives ""; it is replaced by "{}", which is not a JSON array, so the
			// constructor below throws and the catch returns the empty list.
			if(TextUtils.isEmpty(s)){
				s = "{}";
			}
			try{
				json = new JSONArray(s);
			}catch (Exception e){
				return result;
			}
			if(json != null){
				for(int i = 0;i<json.length();i++){
					// optString gives each element's text form, so a stored number 5 comes back as
					// "5".
					result.add(json.optString(i));
				}
			}
		}
		return result;
	}


	public static void putCacheLinkedList(Context context, String key, LinkedList<String> list) {
		JSONArray json = new JSONArray(list);
		// Goes through the two-argument putCacheString, so the list lands in the default
		// package-named file.
		putCacheString(context.getApplicationContext(), key, json.toString());
	}


	public static LinkedList<String> getCacheLinkedList(Context context, String key){
		LinkedList<String> result = new LinkedList<String>();

		JSONArray json = null;
		// Reads the default file, pairing with putCacheLinkedList, and follows the same
		// empty-or-invalid rule as getCacheArrayList.
		String s = getCacheString(context.getApplicationContext(), key);
		if(TextUtils.isEmpty(s)){
			s = "{}";
		}
		try{
			json = new JSONArray(s);
		}catch (Exception e){
			return result;
		}
		if(json != null){
			for(int i = 0;i<json.length();i++){
				result.add(json.optString(i));
			}
		}
		return result;
	}

	/**
	 * put a hashmap data into cache.
	 * @param context context
	 * @param key the string by which the data's key
	 * @param hashMap hashMap data to save
	 */
	public static void putCacheHashMap(Context context,String key,HashMap<String,String> hashMap){
		// The map becomes a JSON object, e.g. key "k" with value "v" is stored as {"k":"v"}.
		JSONObject json =  new JSONObject(hashMap);
		putCacheString(context.getApplicationContext(),key,json.toString());
	}

	public static HashMap<String,String> getCacheHashMap(Context context,String key){
		return getCacheHashMapByKey(context,key);
	}

	public static HashMap<String,String> getCacheHashMapByKey(Context context,String key){
		HashMap<String,String> hashMap = new HashMap<String,String>();
		JSONObject json = null;
		String jsonString = getCacheString(context.getApplicationContext(),key);
		if(TextUtils.isEmpty(jsonString)){
			// Here "{}" is a valid empty JSON object, so an absent key parses fine and yields an
			// empty map.
			jsonString = "{}";
		}
		try {
			json = new JSONObject(jsonString);
		}catch (Exception e){
			return hashMap;
		}
		if(json!=null){
			// Keys are copied in the order the JSONObject iterates them; the result is a HashMap,
			// so no order is kept anyway.
			Iterator it = json.keys();
			while (it.hasNext()){
				String oneKey = (String)it.next();
				// optString turns any non-string value into its text, keeping every value in the
				// map a String.
				String oneVal = json.optString(oneKey);
				hashMap.put(oneKey, oneVal);
			}
		}
		return hashMap;
	}
	//通过key删除一条数据
	public static void removeByKey(Context context, String key) {
        initAppCachePath(context);
        removeByKey(context.getApplicationContext(),sAppCachePath,key);
	}

	/**
	 * The name is passed straight to getSharedPreferences, with no empty-name check as the put and
	 * get helpers have.
	 */
	public static void removeByKey(Context context, String name, String key) {
		Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}



    public static void clearCacheByName(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            // clear removes every key in the named file, not just one entry; an empty name leaves
            // everything untouched.
            editor.clear();
            editor.commit();
        }
	}
}
