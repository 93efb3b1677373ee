/*
 * Plugin list paths under external storage, computed once when the class loads, plus three plain
 * integer type constants.
 */
package unnamed;

import android.os.Environment;

public class PluginConstants {

    public static final String PLUGIN_LIST_PATH = Environment.getExternalStorageDirectory() + "/json/MobliePluginList.json";// 插件列表保存路径

    public static final String PLUGIN_LIST_CACHE_PATH = Environment.getExternalStorageDirectory() + "/json/MobliePluginList.json";

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

}
