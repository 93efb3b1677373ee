/*
 * Maps interface class names to implementation class names for ServiceLocator.
 * loadClassPathFromManifest fills it from the application's manifest meta-data, and putClassPath
 * adds or overwrites entries directly.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public class ClassPathMap {

    public static HashMap<String, String> classPathMap = new HashMap<String, String>();

    public static void putClassPath(String interfaceClassPath,
                                    String actualClassPath) {
        classPathMap.put(interfaceClassPath, actualClassPath);
    }

    public static String getClassPath(String interfaceClassPath) {
        return classPathMap.get(interfaceClassPath);
    }

    public static void loadClassPathFromManifest(Context context) {
        String prefix = "$$Classpath";
        String keyDelimiter = ":";
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            Bundle bundle = appInfo.metaData;
            String[] keyArray;
            // Only keys that split on ":" into at least two parts with "$$Classpath" first are
            // used; e.g. key "$$Classpath:a.Api" with value "a.ApiImpl" maps a.Api to a.ApiImpl.
            for (String key : bundle.keySet()) {
                if (key != null) {
                    keyArray = key.split(keyDelimiter);
                    if(keyArray != null && keyArray.length >= 2 && prefix.equals(keyArray[0])){
                        String interfaceClassPath = keyArray[1];
                        String actualClassPath = bundle.getString(key);
                        // When the value is empty or not a string, a third key part is used
                        // instead: "$$Classpath:a.Api:a.ApiImpl" gives the same mapping.
                        if(TextUtils.isEmpty(actualClassPath) && keyArray.length >= 3){
                            actualClassPath = keyArray[2];
                        }
                        if(!TextUtils.isEmpty(actualClassPath)){
                            ClassPathMap.putClassPath(interfaceClassPath, actualClassPath);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

}
