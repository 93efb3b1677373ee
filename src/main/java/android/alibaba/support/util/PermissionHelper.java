/*
 * Maps an Android runtime permission string to a short label for display, grouping related
 * permissions under one label. Camera, contacts, location, microphone, phone and storage labels
 * come from string resources through the given Context. Calendar, Sensors and SMS are fixed
 * English strings.
 */
package android.alibaba.support.util;

import android.Manifest;
import android.alibaba.support.R;
import android.content.Context;
import android.text.TextUtils;

/**
 * Utility class helping to handle runtime permissions
 */
public class PermissionHelper {
    public static String getPermissionDisplayName(Context context, String permission) {
        // A null or empty permission returns "" here, before the switch, because switching on a
        // null String would throw NullPointerException.
        if (TextUtils.isEmpty(permission)) {
            return "";
        }

        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return "Calendar";
            case Manifest.permission.CAMERA:
                return context.getString(R.string.permission_display_name_camera);
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return context.getString(R.string.permission_display_name_contacts);
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return context.getString(R.string.permission_display_name_location);
            case Manifest.permission.RECORD_AUDIO:
                return context.getString(R.string.permission_display_name_microphone);
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            // This permission is matched by its literal string, not a Manifest constant, and it
            // gets the same phone label as the rest of this group.
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                return context.getString(R.string.permission_display_name_phone);
            case Manifest.permission.BODY_SENSORS:
                return "Sensors";
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                return "SMS";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return context.getString(R.string.permission_display_name_storage);
        }

        // Any permission not listed above, including valid ones outside these groups, yields this
        // fixed English text rather than a resource string.
        return "Unknown permission";
    }
}
