/*
 * Reports the storage type of a cursor column at the cursor's current row, with a fallback for
 * platforms before Honeycomb.
 */
package android.alibaba.support.util;

import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteCursor;
import android.os.Build;

public class DBUtils {
    @SuppressWarnings("deprecation")
    public static int getType(Cursor cursor, int columnIndex) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return cursor.getType(columnIndex);

        } else {
            // The older path needs an SQLiteCursor; any other cursor type fails the cast with
            // ClassCastException.
            CursorWindow cursorWindow = ((SQLiteCursor) cursor).getWindow();
            int pos = cursor.getPosition();
            // Checks run in fixed order null, integer, float, string, blob; -1 means none matched.
            if (cursorWindow.isNull(pos, columnIndex)) {
                return Cursor.FIELD_TYPE_NULL;
            } else if (cursorWindow.isLong(pos, columnIndex)) {
                return Cursor.FIELD_TYPE_INTEGER;
            } else if (cursorWindow.isFloat(pos, columnIndex)) {
                return Cursor.FIELD_TYPE_FLOAT;
            } else if (cursorWindow.isString(pos, columnIndex)) {
                return Cursor.FIELD_TYPE_STRING;
            } else if (cursorWindow.isBlob(pos, columnIndex)) {
                return Cursor.FIELD_TYPE_BLOB;
            }
            return -1;
        }
    }
}
