/*
 * Exposes settings and push counters kept in AppCacheSharedPreferences to other components through
 * one content URI, with the preference key passed as the selection string. query returns a
 * name/value cursor for a known config key, update adds one to a per-type push counter and returns
 * the new count, and delete resets that counter to zero. insert and getType return null. Every
 * operation acts only when the URI equals ProviderContract.CONTENT_URI exactly and the selection
 * is non-empty.
 */
package com.alibaba.intl.android.apps.onetouch.partner.provider;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.StringUtils;

/**
 * App Config Provider.
 */

public class AppConfigContentProvider extends ContentProvider {

  @Override
  public boolean onCreate() {
    // No setup is done here, because each call reads preferences through getContext() when it
    // runs.
    return false;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                      String sortOrder) {
    // Stays null when the URI does not match or the selection is empty, which differs from the
    // empty cursor returned for an unknown key.
    Cursor cursor = null;

    if (ProviderContract.matches(uri) && !StringUtils.isEmpty(selection)) {
      String[] columns = {ProviderContract.COLUMN_NAME, ProviderContract.COLUMN_VALUE};
      MatrixCursor matrixCursor = new MatrixCursor(columns);

      // Each check compares against a different key, so the cursor gets at most one row. An
      // unknown selection yields a cursor with the two columns and no rows.
      if (selection.equals("_config_system_notification")) {
        matrixCursor.addRow(new Object[] {"_config_system_notification",
            AppCacheSharedPreferences
                .getCacheString(getContext(), "_config_system_notification")});
      }

      if (selection.equals("_config_notification_atm")) {
        matrixCursor.addRow(new Object[] {"_config_notification_atm",
            AppCacheSharedPreferences.getCacheString(getContext(), "_config_notification_atm")});
      }

      if (selection.equals("_config_sound_alert")) {
        String configSoundAlert =
            AppCacheSharedPreferences.getCacheString(getContext(), "_config_sound_alert");
        // A missing or empty stored value is reported as "true", so sound alerts read as on until
        // set otherwise, and the vibrate alert below does the same.
        if (TextUtils.isEmpty(configSoundAlert)) {
          configSoundAlert = "true";
        }
        matrixCursor.addRow(new Object[] {"_config_sound_alert", configSoundAlert});
      }

      if (selection.equals("_config_vibrate_alert")) {
        String configVibrateAlert =
            AppCacheSharedPreferences.getCacheString(getContext(), "_config_vibrate_alert");
        if (TextUtils.isEmpty(configVibrateAlert)) {
          configVibrateAlert = "true";
        }
        matrixCursor.addRow(new Object[] {"_config_vibrate_alert", configVibrateAlert});
      }

      if (selection.equals("_config_donotdisturb_alert")) {
        matrixCursor.addRow(new Object[] {"_config_donotdisturb_alert",
            AppCacheSharedPreferences
                .getCacheString(getContext(), "_config_donotdisturb_alert")});
      }

      // This is the value FragmentSettings.markSignedOut writes as "false" on sign-out.
      if (selection.equals("signed")) {
        matrixCursor.addRow(new Object[] {"signed",
            AppCacheSharedPreferences.getCacheString(getContext(), "signed")});
      }

      // The four do-not-disturb time fields are read with getCacheInteger, so their value column
      // holds an Integer while the other keys hold a String.
      if (selection.equals("_config_disturb_from_time_h")) {
        matrixCursor.addRow(new Object[] {"_config_disturb_from_time_h",
            AppCacheSharedPreferences
                .getCacheInteger(getContext(), "_config_disturb_from_time_h")});
      }

      if (selection.equals("_config_disturb_from_time_m")) {
        matrixCursor.addRow(new Object[] {"_config_disturb_from_time_m",
            AppCacheSharedPreferences
                .getCacheInteger(getContext(), "_config_disturb_from_time_m")});
      }

      if (selection.equals("_config_disturb_to_time_h")) {
        matrixCursor.addRow(new Object[] {"_config_disturb_to_time_h",
            AppCacheSharedPreferences
                .getCacheInteger(getContext(), "_config_disturb_to_time_h")});
      }

      if (selection.equals("_config_disturb_to_time_m")) {
        matrixCursor.addRow(new Object[] {"_config_disturb_to_time_m",
            AppCacheSharedPreferences
                .getCacheInteger(getContext(), "_config_disturb_to_time_m")});
      }

      cursor = matrixCursor;
    }

    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
    // Resets the matching counter to 0, and the method returns 0 whether or not anything matched.
    if (ProviderContract.matches(uri) && !StringUtils.isEmpty(selection)) {
      if (selection.equals("provider_push_type_feedback_msg")) {
        AppCacheSharedPreferences.putCacheInteger(getContext(),
            PushTypeSharePreferenceKey._PUSH_TYPE_FEEDBACK_MSG, 0);
      } else if (selection.equals("provider_push_type_rfq")) {
        AppCacheSharedPreferences
            .putCacheInteger(getContext(), PushTypeSharePreferenceKey._PUSH_TYPE_RFQ, 0);
      } else if (selection.equals("provider_push_type_atm")) {
        AppCacheSharedPreferences
            .putCacheInteger(getContext(), PushTypeSharePreferenceKey._PUSH_TYPE_ATM, 0);
      }
    }
    return 0;
  }

  @Override
  public synchronized int update(Uri uri, ContentValues values, String selection,
                                 String[] selectionArgs) {
    // Reads the counter, adds one, stores it and returns the new value. For example, a stored 3
    // becomes 4 and 4 is returned. Both update and delete are synchronized, so on this instance a
    // read-then-write cannot interleave with another. An unknown selection returns 0.
    int ret = 0;
    if (ProviderContract.matches(uri) && !StringUtils.isEmpty(selection)) {
      // An exception is printed and swallowed, and ret is returned as last assigned.
      try {
        if (selection.equals("provider_push_type_feedback_msg")) {
          ret = AppCacheSharedPreferences.getCacheInteger(getContext()
              , PushTypeSharePreferenceKey._PUSH_TYPE_FEEDBACK_MSG) + 1;
          AppCacheSharedPreferences.putCacheInteger(getContext()
              , PushTypeSharePreferenceKey._PUSH_TYPE_FEEDBACK_MSG, ret);
        } else if (selection.equals("provider_push_type_rfq")) {
          ret = AppCacheSharedPreferences
              .getCacheInteger(getContext(), PushTypeSharePreferenceKey._PUSH_TYPE_RFQ) + 1;
          AppCacheSharedPreferences
              .putCacheInteger(getContext(), PushTypeSharePreferenceKey._PUSH_TYPE_RFQ, ret);
        } else if (selection.equals("provider_push_type_atm")) {
          ret = AppCacheSharedPreferences
              .getCacheInteger(getContext(), PushTypeSharePreferenceKey._PUSH_TYPE_ATM) + 1;
          AppCacheSharedPreferences
              .putCacheInteger(getContext(), PushTypeSharePreferenceKey._PUSH_TYPE_ATM, ret);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return ret;
  }

  public static class ProviderContract {
    public static final String AUTHORITY = "com.alibaba.intl.android.apps.onetouch.partner"
        + ".provider";
    public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
        AUTHORITY);

    public static final String COLUMN_NAME = "afcp_col_name";
    public static final String COLUMN_VALUE = "afcp_col_value";

    public static boolean matches(Uri uri) {
      // Compares full strings, so a URI with any path, query or different letter case does not
      // match.
      return CONTENT_URI.toString().equals(uri.toString());
    }
  }

  /**
   * Preference keys under which update and delete store the per-type counters.
   */
  public interface PushTypeSharePreferenceKey {
    String _PUSH_TYPE_FEEDBACK_MSG = "sp_push_type_feedback_msg_num";
    String _PUSH_TYPE_RFQ = "sp_push_type_rfq_num";
    String _PUSH_TYPE_ATM = "sp_push_type_atm_num";
    String _PUSH_TYPE_TRADE_ASSURANCE = "sp_push_type_trade_assurance";
  }

  /**
   * Selection strings that callers pass to update and delete, equal to the literals those methods
   * compare against.
   */
  public interface PushNotiTypeConstants {
    String _PUSH_TYPE_FEEDBACK_MSG = "provider_push_type_feedback_msg";
    String _PUSH_TYPE_RFQ = "provider_push_type_rfq";
    String _PUSH_TYPE_ATM = "provider_push_type_atm";
  }
}
