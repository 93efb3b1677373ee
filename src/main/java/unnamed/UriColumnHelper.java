package unnamed;

import android.content.ContentValues;
import android.net.Uri;

import com.alibaba.mobileim.channel.util.WXUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Column rules of the IM provider: image URL columns are read back as absolute http URLs,
 * selection arguments are bound without nulls, and every account has its own database.
 */
public class UriColumnHelper {

    private static final Set<String> URL_COLUMNS = new HashSet<String>(Arrays.asList("imagePreUrl", "headPath", "tribeIcon"));

    public static boolean isMultiUser() {
        return true;
    }

    public static boolean needsConversion(Uri uri, String column) {
        return column != null && URL_COLUMNS.contains(column);
    }

    public static String convert(String url) {
        return WXUtil.checkHttpUrl(url);
    }

    /**
     * The arguments to bind: SQLite binds no null, so a null argument becomes "".
     */
    public static String[] buildSelectionArgs(Uri uri, String selection, String[] selectionArgs) {
        if (selectionArgs == null) {
            return null;
        }
        String[] args = new String[selectionArgs.length];
        for (int i = 0; i < selectionArgs.length; i++) {
            args[i] = selectionArgs[i] == null ? "" : selectionArgs[i];
        }
        return args;
    }

    public static void checkValues(Uri uri, ContentValues values) {
        if (values == null) {
            throw new IllegalArgumentException("no values for " + uri);
        }
    }

    /**
     * Account databases are opened with the default creator.
     */
    public static void resetDatabaseCreator() {
        DatabaseCreatorManager.getInstance().setCreator(new DefaultDatabaseCreator());
    }
}
