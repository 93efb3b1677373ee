/*
 * Shows and edits the message-box notification preferences: a set of switches, an optional
 * do-not-disturb time window, and a widget switch. Each switch has a ToggleClass entry in
 * mTypeToToggleClass, which ties a setting type to its SwitchItem, analytics label, cache key and
 * default. On start the switches are filled from the local cache. LoadUserSettingAsyncTask then
 * pushes local values for settings the server reports as "default" and caches the server values
 * for the rest. User changes go through OnToggleButtonCheckListener, which sends them with
 * SetUserSettingAsyncTask or writes the cache directly; after each reply the switches are redrawn
 * from the cache.
 */
package android.alibaba.hermes.msgbox.activity;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.sdk.biz.BizMessageBox;
import android.alibaba.hermes.msgbox.sdk.pojo.DoNotDisturbSetting;
import android.alibaba.hermes.msgbox.sdk.pojo.Setting;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.custom.SwitchItem;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class ActMessageBoxSettings extends ActivityParentSecondary {

    /**
     * Setting type strings used both as keys of mTypeToToggleClass and as the types sent to and
     * received from BizMessageBox; SETTING_GROUP_ID_CHILD is the group requested in
     * getUserSettings.
     */
    private static final String SETTING_GROUP_ID_CHILD = "message_setting_74147";
    private static final String SETTING_TYPE_PC_ONLINE = "pc_online74147";
    private static final String SETTING_TYPE_SYSTEM_NOTIFICATION = "message_all_74147";
    private static final String SETTING_TYPE_WIDGET = "notification_widget_74147";
    private static final String SETTING_TYPE_PROMOTIONS_EVENTS = "promotions_events_74147";
    private static final String SETTING_TYPE_MANAGE_ORDER = "manage_order_74147";
    private static final String SETTING_TYPE_WHOLESALE_ORDER = "wholesale_order_74147";
    private static final String SETTING_TYPE_NEW_MESSAGES = "new_messages_74147";
    private static final String SETTING_TYPE_TRADE_MANAGER = "trade_manager_74147";
    private static final String SETTING_TYPE_BUYING_REQUESTS = "buying_requests_74147";
    private static final String SETTING_TYPE_ALERT_SOUND = "alert_sound_74147";
    private static final String SETTING_TYPE_ALERT_VIBRATE = "alert_vibrate_74147";
    /**
     * Do-not-disturb goes through setDoNotDisturbSetting with a time range instead of
     * setUserSetting, so SetUserSettingAsyncTask branches on this type.
     */
    private static final String SETTING_TYPE_DO_NOT_DISTURB = "do_not_disturb";

    private SwitchItem mToggleMessage, mToggleOnlineDisturb, mToggleDoNotDisturb, mTogglePromotion,
            mToggleManageOrder, mToggleWholesaleOrder, mToggleQuotation, mToggleSystemNotification,
            mToggleWidget, mToggleTradeManager, mToggleSound, mToggleVibrate;
    private TextView mTextFromTime, mTextToTime;
    private LinearLayout mLayoutDisturb, mLayoutSubItem;
    private View mLayoutSysItem, mLayoutSubItemTitle;

    private PageTrackInfo mPageTrackInfo;

    /**
     * Working copy of the do-not-disturb window, in 24-hour hours and minutes. These initial
     * values are replaced by initDisturbTime on the first refreshSubItemDisplay, and later by the
     * server load or the time picker.
     */
    private int mDoNotDisturbHourFrom = 23, mDoNotDisturbMinuteFrom = 0,
            mDoNotDisturbHourTo = 24, mDoNotDisturbMinuteTo = 0;

    /**
     * Built once by initHashMap; lookups by setting type go through it, and the load task and
     * checkToggleButtonWithoutNet skip any type that is absent from it.
     */
    private HashMap< String, ToggleClass > mTypeToToggleClass;

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_message_box_settings;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.notification_settings_title);
    }

    /**
     * Created lazily and reused, so every analytics event on this page carries the same page name.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (null == mPageTrackInfo){
            mPageTrackInfo = new PageTrackInfo("Notification", "C04");
        }
        return mPageTrackInfo;
    }

    /**
     * Records an analytics event when the screen was opened with the widget-origin extra set to
     * true; any failure while reading the intent is only printed, so startup continues.
     */
    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        try {
            if (getIntent().hasExtra("_notification_widget_from_page") && getIntent().getBooleanExtra("_notification_widget_from_page", false)) {
                AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("Notif_Toolbar_Settings", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: all switches must be looked up before initHashMap, because each
     * ToggleClass constructor sets its switch from the cache. Listeners are attached only
     * afterwards, so those first setChecked calls do not reach them. The do-not-disturb switch is
     * unchecked first and then set from its cache entry by its constructor.
     */
    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mLayoutSysItem = findViewById(R.id.id_ll_system_notification_activity_msg_box_settings);
        mLayoutSubItem = (LinearLayout) findViewById(R.id.id_activity_message_box_setting_sub_item_layout);
        mLayoutSubItemTitle = findViewById(R.id.id_activity_message_box_title_general);

        HermesModuleOptions hermesModuleOptions = HermesManager.getHermesModuleOptions();

        // When the module options disable the extra items, the system-notification row, its
        // sub-items and both section titles are hidden and the tip is shown; with null options the
        // layout stays as inflated.
        if (hermesModuleOptions != null) {
            if (!hermesModuleOptions.isShowMessageBoxAdditionalItemSettings()) {
                mLayoutSysItem.setVisibility(View.GONE);
                mLayoutSubItem.setVisibility(View.GONE);
                mLayoutSubItemTitle.setVisibility(View.GONE);
                findViewById(R.id.id_activity_message_box_title_advanced).setVisibility(View.GONE);
                findViewById(R.id.id_do_not_disturb_tips).setVisibility(View.VISIBLE);
            }
        }

        mToggleSystemNotification = (SwitchItem) findViewById(R.id.id_layout_system_notification_activity_setting);
        mToggleWidget = (SwitchItem) findViewById(R.id.id_layout_widget_notification_activity_setting);
        mTogglePromotion = (SwitchItem) findViewById(R.id.id_layout_promotion_activity_setting);
        mToggleManageOrder = (SwitchItem) findViewById(R.id.id_layout_order_manager_activity_setting);
        mToggleWholesaleOrder = (SwitchItem) findViewById(R.id.id_layout_order_wholesale_activity_setting);
        mToggleMessage = (SwitchItem) findViewById(R.id.id_layout_message_activity_setting);
        mToggleQuotation = (SwitchItem) findViewById(R.id.id_layout_quotation_activity_setting);
        mToggleTradeManager = (SwitchItem) findViewById(R.id.id_layout_trade_manager_activity_setting);
        mToggleSound = (SwitchItem) findViewById(R.id.id_layout_sound_activity_setting);
        mToggleVibrate = (SwitchItem) findViewById(R.id.id_layout_vibrate_activity_setting);
        mToggleOnlineDisturb = (SwitchItem) findViewById(R.id.id_layout_online_activity_setting);

        mLayoutDisturb = (LinearLayout)findViewById(R.id.id_disturb_time_group_activity_setting);
        mToggleDoNotDisturb = (SwitchItem) findViewById(R.id.id_layout_do_not_disturb_activity_setting);
        mToggleDoNotDisturb.setChecked(false);

        mTextFromTime = (TextView)findViewById(R.id.id_from_time_activity_setting);
        mTextToTime = (TextView)findViewById(R.id.id_to_time_activity_setting);

        mTextFromTime.setOnClickListener(new OnTimeTextViewClickListener());
        mTextToTime.setOnClickListener(new OnTimeTextViewClickListener());

        // For each entry, the shared listener is attached and the cached value is re-applied with
        // the tag guard set. If the switch reports that change, logged-in network entries skip the
        // request, while local-only entries, or any entry for a logged-out user, write the cache
        // back and refresh the layout.
        initHashMap();
        Iterator iterator = mTypeToToggleClass.keySet().iterator();
        while(iterator.hasNext()){
            String type = (String)iterator.next();
            mTypeToToggleClass.get(type).toggleButton.setOnCheckedChangeListener(new OnToggleButtonCheckListener(type));
            checkToggleButtonWithoutNet(type);
        }

        // Applies visibility and the stored time window before the server load starts; the load
        // later redraws from its results.
        refreshSubItemDisplay();
        new LoadUserSettingAsyncTask().execute(2);
    }

    /**
     * Each entry takes (type, switch, analytics label, cache key, loginFirst, defaultValue).
     * loginFirst entries are disabled with a tip when no account is logged in, and only the
     * do-not-disturb and widget entries default to off. The online entry is made local-only with
     * isNet false, and the widget entry also chains WidgetCheckChangedListener after the shared
     * handling.
     */
    private void initHashMap(){
        if (null == mTypeToToggleClass) {
            mTypeToToggleClass = new HashMap<String, ToggleClass>();
            ToggleClass toggleClass = new ToggleClass(SETTING_TYPE_ALERT_SOUND, mToggleSound, "AlertSound", "_config_sound_alert", false, true);
            mTypeToToggleClass.put(SETTING_TYPE_ALERT_SOUND, toggleClass);
            toggleClass = new ToggleClass(SETTING_TYPE_ALERT_VIBRATE, mToggleVibrate, "AlertVibrate", "_config_vibrate_alert", false, true);
            mTypeToToggleClass.put(SETTING_TYPE_ALERT_VIBRATE, toggleClass);
            toggleClass = new ToggleClass(SETTING_TYPE_MANAGE_ORDER, mToggleManageOrder, "ManageOrder", "_config_notification_manage_order", true, true);
            mTypeToToggleClass.put(SETTING_TYPE_MANAGE_ORDER, toggleClass);
            toggleClass = new ToggleClass(SETTING_TYPE_WHOLESALE_ORDER, mToggleWholesaleOrder, "WholesaleOrder", "_config_notification_wholesale_order", true, true);
            mTypeToToggleClass.put(SETTING_TYPE_WHOLESALE_ORDER, toggleClass);
            toggleClass = new ToggleClass(SETTING_TYPE_NEW_MESSAGES, mToggleMessage, "InquiryMessages", "_config_notification", true, true);
            mTypeToToggleClass.put(SETTING_TYPE_NEW_MESSAGES, toggleClass);
            toggleClass = new ToggleClass(SETTING_TYPE_TRADE_MANAGER, mToggleTradeManager, "TradeManagerMessages", "_config_notification_atm", true, true);
            mTypeToToggleClass.put(SETTING_TYPE_TRADE_MANAGER, toggleClass);
            toggleClass = new ToggleClass(SETTING_TYPE_BUYING_REQUESTS, mToggleQuotation, "BuyingRequests", "_config_notification_quotation", true, true);
            mTypeToToggleClass.put(SETTING_TYPE_BUYING_REQUESTS, toggleClass);
            toggleClass = new ToggleClass(SETTING_TYPE_PROMOTIONS_EVENTS, mTogglePromotion, "PromotionsEvents", "_config_notification_promotion", false, true);
            mTypeToToggleClass.put(SETTING_TYPE_PROMOTIONS_EVENTS, toggleClass);
            toggleClass = new ToggleClass(SETTING_TYPE_DO_NOT_DISTURB, mToggleDoNotDisturb, "DonotDisturb", "_config_donotdisturb_alert", false, false);
            mTypeToToggleClass.put(SETTING_TYPE_DO_NOT_DISTURB, toggleClass);
            toggleClass = new ToggleClass(SETTING_TYPE_SYSTEM_NOTIFICATION, mToggleSystemNotification, "SystemNotification", "_config_system_notification", false, true);
            mTypeToToggleClass.put(SETTING_TYPE_SYSTEM_NOTIFICATION, toggleClass);
            toggleClass = new ToggleClass(SETTING_TYPE_PC_ONLINE, mToggleOnlineDisturb, "PushMessage", "_config_online_alert", true, true);
            toggleClass.setIsNet(false);
            mTypeToToggleClass.put(SETTING_TYPE_PC_ONLINE, toggleClass);
            toggleClass = new ToggleClass(SETTING_TYPE_WIDGET, mToggleWidget, "NotificationWidget", "_config_notification_widget", false, false);
            toggleClass.setOnCheckedChangeListener(new WidgetCheckChangedListener());
            mTypeToToggleClass.put(SETTING_TYPE_WIDGET, toggleClass);
        }
    }

    /**
     * Logs the current window; a window of 23:00 to 08:00 gives the label "from<23:00>to<08:00>".
     */
    private void onTimeChangeAnalyticsTrackEvent(){
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Time_Change", "from<" + getTextTimeFormat(mDoNotDisturbHourFrom, mDoNotDisturbMinuteFrom) + ">to<" + getTextTimeFormat(mDoNotDisturbHourTo, mDoNotDisturbMinuteTo) + ">", 0);
    }

    /**
     * Locale.US keeps the digits ASCII; (8, 5) gives "08:05". The same format is sent to the
     * server as the start and end time.
     */
    private String getTextTimeFormat(int hour, int minute){
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * An empty cache gives the entry's defaultValue, as the switch shows it.
     */
    private boolean isCheckButtonChecked(String settingType){
        // Reads the cache, not the switch; any cached text other than "true" in any letter case
        // parses as false. The load task uses it to push local choices for settings the server
        // still holds as "default".
        String booleanString = AppCacheSharedPreferences.getCacheString(getApplicationContext(), mTypeToToggleClass.get(settingType).sharePrefConstants);
        return TextUtils.isEmpty(booleanString) ? mTypeToToggleClass.get(settingType).defaultValue : Boolean.parseBoolean(booleanString);
    }

    /**
     * Redraws one switch from the cache, or from its default, while the tag is true, which tells
     * OnToggleButtonCheckListener not to send a request. It is called at startup, after each
     * server write and after the load, so a failed write reverts the switch: turning Promotions
     * off when the write fails leaves the cache at "true", and the switch flips back on.
     */
    private void checkToggleButtonWithoutNet(String settingType){
        if (mTypeToToggleClass.get(settingType) != null) {
            String booleanString = AppCacheSharedPreferences.getCacheString(getApplicationContext(), mTypeToToggleClass.get(settingType).sharePrefConstants);
            SwitchItem toggleButton = mTypeToToggleClass.get(settingType).toggleButton;
            if (toggleButton != null) {
                toggleButton.setTag(true); //marks a programmatic change so the listener skips the server call
                if(TextUtils.isEmpty(booleanString)){
                    //default data
                    toggleButton.setChecked(mTypeToToggleClass.get(settingType).defaultValue);
                }else{
                    toggleButton.setChecked(Boolean.parseBoolean(booleanString));
                }
                // Clearing the tag lets later user taps send requests again.
                toggleButton.setTag(null);
            }
        }
    }

    /**
     * Reads the window from the cache. A negative hour or minute makes that end fall back to its
     * default, 23:00 for the start and 08:00 for the end. A stored 00:00 to 00:00 is also treated
     * as unset and replaced by 23:00 to 08:00. Because refreshSubItemDisplay calls this, the
     * fields are overwritten by whatever is cached, so new times survive a refresh only if
     * setTimeText has persisted them first.
     */
    private void initDisturbTime(){
        mDoNotDisturbHourFrom = AppCacheSharedPreferences.getCacheInteger(getApplicationContext(), "_config_disturb_from_time_h");
        mDoNotDisturbMinuteFrom = AppCacheSharedPreferences.getCacheInteger(getApplicationContext(), "_config_disturb_from_time_m");
        mDoNotDisturbHourTo = AppCacheSharedPreferences.getCacheInteger(getApplicationContext(), "_config_disturb_to_time_h");
        mDoNotDisturbMinuteTo = AppCacheSharedPreferences.getCacheInteger(getApplicationContext(), "_config_disturb_to_time_m");
        //default data
        if(mDoNotDisturbHourFrom < 0 || mDoNotDisturbMinuteFrom < 0){
            mDoNotDisturbHourFrom = 23;
            mDoNotDisturbMinuteFrom = 0;
        }
        if(mDoNotDisturbHourTo < 0 || mDoNotDisturbMinuteTo < 0){
            mDoNotDisturbHourTo = 8;
            mDoNotDisturbMinuteTo = 0;
        }
        if(mDoNotDisturbHourFrom == mDoNotDisturbHourTo && mDoNotDisturbHourFrom == 0 &&
                mDoNotDisturbMinuteFrom == mDoNotDisturbMinuteTo && mDoNotDisturbMinuteFrom == 0){
            mDoNotDisturbHourFrom = 23;
            mDoNotDisturbMinuteFrom = 0;
            mDoNotDisturbHourTo = 8;
            mDoNotDisturbMinuteTo = 0;
        }
    }

    /**
     * Writes the four time fields to the cache and draws nothing; displayTimeText updates the
     * views.
     */
    private void setTimeText(){
        AppCacheSharedPreferences.putCacheInteger(getApplicationContext(), "_config_disturb_from_time_h", mDoNotDisturbHourFrom);
        AppCacheSharedPreferences.putCacheInteger(getApplicationContext(), "_config_disturb_from_time_m", mDoNotDisturbMinuteFrom);
        AppCacheSharedPreferences.putCacheInteger(getApplicationContext(), "_config_disturb_to_time_h", mDoNotDisturbHourTo);
        AppCacheSharedPreferences.putCacheInteger(getApplicationContext(), "_config_disturb_to_time_m", mDoNotDisturbMinuteTo);
    }

    private void displayTimeText(){
        mTextFromTime.setText(getString(R.string.notification_settings_disturbfrom) + "   " + getTextTimeFormat(mDoNotDisturbHourFrom, mDoNotDisturbMinuteFrom));
        mTextToTime.setText(getString(R.string.notification_settings_disturbto) + "     " + getTextTimeFormat(mDoNotDisturbHourTo, mDoNotDisturbMinuteTo));
    }

    /**
     * Sub-items and their title show only when the system-notification row is visible and its
     * switch is on, so hiding that row in initBodyControl keeps them hidden too. The time range
     * shows only while do-not-disturb is on. Times are reloaded from the cache on each call, which
     * discards any unsaved change to the fields.
     */
    private void refreshSubItemDisplay(){
        boolean isEnableSysNotifyItem = mLayoutSysItem.getVisibility() == View.VISIBLE;
        mLayoutSubItem.setVisibility(isEnableSysNotifyItem && mToggleSystemNotification.isChecked() ? View.VISIBLE : View.GONE);
        mLayoutSubItemTitle.setVisibility(mLayoutSubItem.getVisibility());
        mLayoutDisturb.setVisibility(mToggleDoNotDisturb.isChecked() ? View.VISIBLE : View.GONE);
        initDisturbTime();
        displayTimeText();
    }

    /**
     * Chained from OnToggleButtonCheckListener after the shared handling; it passes the new state
     * to HermesManager.displayWidgetSettings.
     */
    class WidgetCheckChangedListener implements SwitchItem.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(SwitchItem buttonView, boolean isChecked) {
            HermesManager.displayWidgetSettings(isChecked);
        }
    }


    /**
     * Sends one changed setting to the server, then commits or reverts the switch on the main
     * thread. The setting type arrives as the first string parameter.
     */
    class SetUserSettingAsyncTask extends AsyncTask< String, Void, Boolean >{

        String settingType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            settingType = params[0];
            // With no logged-in account nothing is sent and true is returned, so onPostExecute
            // caches the switch state as if the write had succeeded.
            if (!MemberInterface.getInstance().hasAccountLogin()) {
                return true;
            }

            try {
                // Do-not-disturb sends the switch state with the current window formatted as
                // HH:mm; other types send the switch state with the "set" action. The switch is
                // read when the request is sent, not when the task was started.
                if (settingType.equals(SETTING_TYPE_DO_NOT_DISTURB)) {
                    return BizMessageBox.getInstance().setDoNotDisturbSetting(mTypeToToggleClass.get(settingType).toggleButton.isChecked(),
                            getTextTimeFormat(mDoNotDisturbHourFrom, mDoNotDisturbMinuteFrom),
                            getTextTimeFormat(mDoNotDisturbHourTo, mDoNotDisturbMinuteTo));
                } else {
                    return BizMessageBox.getInstance().setUserSetting(settingType, "set", mTypeToToggleClass.get(settingType).toggleButton.isChecked());
                }
            } catch (InvokeException e) {
                // Both failure kinds are printed and fall through to false, which shows the
                // network-error toast.
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Skips all view and cache work once the activity is finishing.
            if(isFinishing()){
                return;
            }

            // On success both the switch state and the time window are persisted, because this
            // same task also carries time-picker changes.
            if(result){
                AppCacheSharedPreferences.putCacheString(getApplicationContext(),
                        mTypeToToggleClass.get(settingType).sharePrefConstants, String.valueOf(mTypeToToggleClass.get(settingType).toggleButton.isChecked()));
                setTimeText();
            }else{
                showToastMessage(R.string.messenger_chat_networkerror, Toast.LENGTH_SHORT);
            }

            // Runs on both outcomes. After a success the switch already matches the cache; after a
            // failure the cached value is put back, and refreshSubItemDisplay reloads the cached
            // times, discarding a picked time the server rejected.
            checkToggleButtonWithoutNet(settingType);
            refreshSubItemDisplay();
        }

    }

    /**
     * Fetches the server settings and the do-not-disturb window in the background and reconciles
     * them with the cache, then redraws the switches on the main thread.
     */
    class LoadUserSettingAsyncTask extends AsyncTask< Void, Void, ArrayList<Setting> >{

        DoNotDisturbSetting doNotDisturbSetting;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Setting> doInBackground(Void... params) {
            // A logged-out user keeps purely local settings; returning null makes onPostExecute do
            // nothing.
            if (!MemberInterface.getInstance().hasAccountLogin()) {
                return null;
            }

            ArrayList<Setting> settingArrayList = null;
            try {
                settingArrayList = BizMessageBox.getInstance().getUserSettings(SETTING_GROUP_ID_CHILD);
                if(settingArrayList == null){
                    return null;
                }
                // A "default" value means the server holds no user choice, so the local cached
                // value or default is pushed up; otherwise the server's beenSetUp flag is written
                // to the cache. Only mapped types with isNet true take part, so the online entry
                // is never synced.
                for(Setting setting: settingArrayList){
                    if("default".equals(setting.settingValue)){
                        //sync database
                        if (mTypeToToggleClass.get(setting.settingType) != null && mTypeToToggleClass.get(setting.settingType).isNet) {
                            BizMessageBox.getInstance().setUserSetting(setting.settingType, "set", isCheckButtonChecked(setting.settingType));
                        }
                    }else{
                        if (mTypeToToggleClass.get(setting.settingType) != null && mTypeToToggleClass.get(setting.settingType).isNet) {
                            AppCacheSharedPreferences.putCacheString(getApplicationContext(),
                                    mTypeToToggleClass.get(setting.settingType).sharePrefConstants, String.valueOf(setting.beenSetUp));
                        }
                    }
                }
            } catch (ServerStatusException e) {
                // A failure here is only printed, and the do-not-disturb fetch below still runs.
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }

            try {
                doNotDisturbSetting = BizMessageBox.getInstance().getDoNotDisturbSetting();
                // A null reply discards the settings list as well, so onPostExecute skips every
                // redraw.
                if(doNotDisturbSetting == null){
                    return null;
                }
                // When beenSetUp is true but no startTime came back, the local switch and window
                // are pushed up instead of read. Otherwise the server times replace the fields and
                // beenSetUp becomes the cached do-not-disturb state; those times stay only in the
                // fields until onPostExecute persists them.
                if(doNotDisturbSetting.beenSetUp && doNotDisturbSetting.startTime == null){
                    //sync database
                    BizMessageBox.getInstance().setDoNotDisturbSetting(mToggleDoNotDisturb.isChecked(), getTextTimeFormat(mDoNotDisturbHourFrom, mDoNotDisturbMinuteFrom), getTextTimeFormat(mDoNotDisturbHourTo, mDoNotDisturbMinuteTo));
                }else{
                    mDoNotDisturbHourFrom = doNotDisturbSetting.getHourFrom();
                    mDoNotDisturbHourTo = doNotDisturbSetting.getHourTo();
                    mDoNotDisturbMinuteFrom = doNotDisturbSetting.getMinuteFrom();
                    mDoNotDisturbMinuteTo = doNotDisturbSetting.getMinuteTo();
                    AppCacheSharedPreferences.putCacheString(getApplicationContext(),
                            mTypeToToggleClass.get(SETTING_TYPE_DO_NOT_DISTURB).sharePrefConstants, String.valueOf(doNotDisturbSetting.beenSetUp));
                }
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            // Null when logged out, when either fetch returned null, or when fetching the list
            // threw; a failure inside the do-not-disturb block still returns the list.
            return settingArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<Setting> result) {
            super.onPostExecute(result);

            // A null or empty list skips all redraws, including the do-not-disturb switch, and the
            // times are not persisted.
            if(isFinishing() || result == null || result.isEmpty()){
                return;
            }

            // Only settings that have a server value are redrawn; "default" ones were just pushed
            // from the cache, so their switches already match it.
            for(Setting setting: result){
                if(!"default".equals(setting.settingValue)) {
                    checkToggleButtonWithoutNet(setting.settingType);
                }
            }
            // Persists the window taken from the server before refreshSubItemDisplay reloads it
            // from the cache.
            setTimeText();

            checkToggleButtonWithoutNet(SETTING_TYPE_DO_NOT_DISTURB);
            refreshSubItemDisplay();
        }

    }

    /**
     * Opens a 24-hour time picker preset to the tapped end of the window; any other view starts at
     * 23:00, and its result changes neither field.
     */
    class OnTimeTextViewClickListener implements View.OnClickListener{
        @Override
        public void onClick(final View v) {
            int hour = 23, minute = 0;
            if(v.getId() == R.id.id_from_time_activity_setting){
                hour = mDoNotDisturbHourFrom;
                minute = mDoNotDisturbMinuteFrom;
            }else if(v.getId() == R.id.id_to_time_activity_setting){
                hour = mDoNotDisturbHourTo;
                minute = mDoNotDisturbMinuteTo;
            }
            new TimePickerDialog(ActMessageBoxSettings.this, R.style.CustomDatePickStyle, new TimePickerDialog.OnTimeSetListener(){
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    if(v.getId() == R.id.id_from_time_activity_setting){
                        mDoNotDisturbHourFrom = hourOfDay;
                        mDoNotDisturbMinuteFrom = minute;
                    }else if(v.getId() == R.id.id_to_time_activity_setting){
                        mDoNotDisturbHourTo = hourOfDay;
                        mDoNotDisturbMinuteTo = minute;
                    }
                    // Every pick is sent as a do-not-disturb update, even while the switch is off,
                    // and onPostExecute then persists or reverts it.
                    new SetUserSettingAsyncTask().execute(2, SETTING_TYPE_DO_NOT_DISTURB);
                    onTimeChangeAnalyticsTrackEvent();
                }
            }, hour, minute, true).show();
        }
    }

    /**
     * Shared handler for every entry: it sets the switch gravity and logs an On or Off event, then
     * sends the change, writes the cache locally, or does neither, and finally runs any chained
     * listener.
     */
    class OnToggleButtonCheckListener implements SwitchItem.OnCheckedChangeListener{

        String settingType;

        public OnToggleButtonCheckListener(String type){
            settingType = type;
        }

        @Override
        public void onCheckedChanged(SwitchItem buttonView, boolean isChecked) {
            ToggleClass toggleClass = mTypeToToggleClass.get(settingType);
            if(toggleClass != null) {
                if (isChecked) {
                    toggleClass.toggleButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    // Turning do-not-disturb on adds the current window to the event, for example
                    // "DonotDisturb_On" with "from<23:00>to<08:00>".
                    if(buttonView.getId() == R.id.id_layout_do_not_disturb_activity_setting) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), toggleClass.analyticsLabel + "_On", "from<" + getTextTimeFormat(mDoNotDisturbHourFrom, mDoNotDisturbMinuteFrom) + ">to<" + getTextTimeFormat(mDoNotDisturbHourTo, mDoNotDisturbMinuteTo) + ">", 0);
                    }else{
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), toggleClass.analyticsLabel + "_On", "", 0);
                    }
                } else {
                    toggleClass.toggleButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), toggleClass.analyticsLabel+"_Off", "", 0);
                }
                // A user change to a network setting while logged in sends a request, and the
                // cache is written only when the reply succeeds. A programmatic change, with the
                // tag true, to such a setting matches neither branch, so it neither sends nor
                // writes.
                if (MemberInterface.getInstance().hasAccountLogin() && toggleClass.isNet &&
                        (toggleClass.toggleButton.getTag() == null || !((boolean)toggleClass.toggleButton.getTag()))) {
                    new SetUserSettingAsyncTask().execute(2, toggleClass.settingType);
                } else if (!toggleClass.isNet || !MemberInterface.getInstance().hasAccountLogin()) {
                    AppCacheSharedPreferences.putCacheString(getApplicationContext(),
                            mTypeToToggleClass.get(settingType).sharePrefConstants, String.valueOf(mTypeToToggleClass.get(settingType).toggleButton.isChecked()));
                    refreshSubItemDisplay();
                }

                // Chained listeners, such as the widget one, run after the shared handling whether
                // or not a request was sent.
                if(toggleClass.getOnCheckedChangeListener() != null){
                    toggleClass.getOnCheckedChangeListener().onCheckedChanged(buttonView, isChecked);
                }
            }
        }
    }

    /**
     * One setting entry: it links a type to its switch, analytics label, cache key and default,
     * and sets the switch from the cache when built.
     */
    class ToggleClass{

        String settingType;
        SwitchItem toggleButton;
        String analyticsLabel;
        String sharePrefConstants;
        boolean defaultValue;
        boolean isNet; // use setting interface when changed
        SwitchItem.OnCheckedChangeListener mOnCheckedChangeListener;

        /**
         * loginFirst is used only here and is not stored. Every entry starts with isNet true, and
         * setIsNet can change that afterwards.
         */
        public ToggleClass(String settingType, SwitchItem toggleButton, String analyticsLabel, String sharePrefConstants, boolean loginFirst, boolean defaultValue) {
            this.settingType = settingType;
            this.toggleButton = toggleButton;
            this.analyticsLabel = analyticsLabel;
            this.sharePrefConstants = sharePrefConstants;
            this.defaultValue = defaultValue;
            this.isNet = true;
            // With no logged-in account, a loginFirst switch is disabled and shows the login tip
            // as its subtitle.
            if (loginFirst){
                if(MemberInterface.getInstance().hasAccountLogin()) {
                    toggleButton.setEnabled(true);
                } else {
                    toggleButton.setEnabled(false);
                    toggleButton.setSubTitle(getResources().getString(R.string.notification_setting_tips));
                }
            }
            // Runs before initBodyControl attaches the shared listener, so setting the initial
            // state here sends nothing and logs nothing.
            String booleanString = AppCacheSharedPreferences.getCacheString(ActMessageBoxSettings.this, sharePrefConstants);
            if(TextUtils.isEmpty(booleanString)){
                //default data
                toggleButton.setChecked(defaultValue);
            }else{
                toggleButton.setChecked(Boolean.parseBoolean(booleanString));
            }
        }

        public void setIsNet(boolean isNet) {
            this.isNet = isNet;
        }

        public void setOnCheckedChangeListener(SwitchItem.OnCheckedChangeListener onCheckedChangeListener) {
            this.mOnCheckedChangeListener = onCheckedChangeListener;
        }

        public SwitchItem.OnCheckedChangeListener getOnCheckedChangeListener() {
            return mOnCheckedChangeListener;
        }
    }

}
