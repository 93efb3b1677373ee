package android.alibaba.support.control.ppc;

import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.control.ppc.entry.PPCEntry;
import android.alibaba.support.control.ppc.entry.PPCType;
import android.alibaba.support.control.ppc.service.PPCService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.taobao.statistic.TBS;
import com.ut.device.UTDevice;

import java.io.IOException;
import java.util.UUID;

import unnamed.AppVersionHelper;

public class PPCHelper {

    private static final String TAG = PPCHelper.class.getSimpleName();

    /**
     * Start the PPC service.
     */
    public static void startPPCService() {
        startPPCService(ApplicationAliSourcingSupport.getAppContext());
    }

    /**
     * Start the PPC service with given context
     * 
     * @param context
     */
    public static void startPPCService(Context context) {
        Intent intent = new Intent(context, PPCService.class);
        intent.setAction("com.alibaba.intl.android.apps.poseidon.PPCService.START");
        // Every request reaches the service through startService; only the action string tells
        // them apart.
        context.startService(intent);
    }

    /**
     * Stop the PPC service.
     */
    public static void stopPPCService() {
        stopPPCService(ApplicationAliSourcingSupport.getAppContext());
    }

    /**
     * Stop the PPC service with given context.
     * 
     * @param context
     */
    public static void stopPPCService(Context context) {
        Intent intent = new Intent(context, PPCService.class);
        intent.setAction("com.alibaba.intl.android.apps.poseidon.PPCService.STOP");
        // Stopping is also sent as an action via startService, not through stopService.
        context.startService(intent);
    }

    /**
     * Submit a PPC entry to the PPC service.
     * 
     * @param entry
     */
    public static void submitPPCEntry(PPCEntry entry) {
        submitPPCEntry(ApplicationAliSourcingSupport.getAppContext(), entry);
    }

    /**
     * Submit a PPC entry to the PPC service with given context.
     * 
     * @param context
     * @param entry
     */
    public static void submitPPCEntry(Context context, PPCEntry entry) {
        Intent intent = new Intent(context, PPCService.class);
        intent.setAction("com.alibaba.intl.android.apps.poseidon.PPCService.ADD");
        // The entry travels as an intent extra, so it must stay a type that putExtra accepts.
        intent.putExtra("com.alibaba.intl.android.apps.poseidon.PPCService.ADD.ADD_KEY_PPC_ENTRY", entry);
        context.startService(intent);
    }

    /**
     * Generate a install {@link PPCEntry}.
     * 
     * @param params
     *            The launch params
     * @return {@link PPCEntry}.
     */
    public static PPCEntry generateInstallPPCEntry(String params) {
        long currentMs = System.currentTimeMillis();
        // One timestamp serves as both the delay value and the launcher timestamp, so the two
        // always match.
        PPCEntry entry = generateDefaultPPCEntry(PPCType.INSTALL, currentMs);

        /*
         * Add Install PPC Entry Specific params
         */
        entry.setLauncherTimestamp(currentMs);
        entry.setLauncherParam(params);

        return entry;
    }

    /**
     * Generate a launcher {@link PPCEntry}.
     * 
     * @param params
     *            The launch params
     * @return {@link PPCEntry}.
     */
    public static PPCEntry generateLauncherPPCEntry(String params) {
        long currentMs = System.currentTimeMillis();
        PPCEntry entry = generateDefaultPPCEntry(PPCType.LAUNCHER, currentMs);

        /*
         * Add Launcher PPC Entry Specific params
         */
        entry.setLauncherTimestamp(currentMs);
        entry.setLauncherParam(params);

        return entry;
    }

    /**
     * Generate an inquiry {@link PPCEntry}.
     * 
     * @param inquiryId
     *            The inquiryId
     * @return {@link PPCEntry}.
     */
    public static PPCEntry generateInquiryPPCEntry(String inquiryId) {
        // Inquiry entries carry a business type and id instead of a launcher timestamp and params.
        PPCEntry entry = generateDefaultPPCEntry(PPCType.INQUIRY, System.currentTimeMillis());

        /*
         * Add Inquiry PPC Entry Specific params
         */
        entry.setBizType("feedback");
        // A null id is sent as an empty string.
        entry.setBizId(inquiryId == null ? "" : inquiryId);

        return entry;
    }

    /**
     * Builds the fields shared by all entry types. Each call gets a fresh random UUID, and ms is
     * stored as the delay value; every caller here passes the current epoch time in milliseconds.
     */
    public static PPCEntry generateDefaultPPCEntry(PPCType type, long ms) {
        Context application = ApplicationAliSourcingSupport.getAppContext();
        PPCEntry entry = new PPCEntry();

        /*
         * Set uuid
         */
        entry.setUuid(UUID.randomUUID().toString());

        /*
         * Set versionCode, conversion type, deviceId and sessionId
         */
        entry.setVersionCode(AppVersionHelper.getVersionCode(application));
        entry.setConversionType(type.getConversionType());
        entry.setDeviceId(UTDevice.getUtdid(application));
        // The session step is read from the shared counter when the entry is created, not when it
        // is submitted.
        entry.setSessionId(TBS.Adv.getUtsid());

        /*
         * Session information
         */
        entry.setSessionStep(AnalyticsTrackerUtil.mStep);

        /*
         * Set delay
         */
        entry.setDelayMillis(ms);
        return entry;
    }

    /**
     * Get advertising id, or an empty string if it is unavailable.
     */
    public static String getAdvertisingId() {
        // A null id and the listed I/O or Play services failures all yield "", so callers never
        // get null. Other runtime exceptions still propagate.
        String advertisingId = "";
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(ApplicationAliSourcingSupport.getAppContext()).getId();
            if (advertisingId == null) {
                advertisingId = "";
            }

        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            // Only a fixed message is logged; the exception itself is dropped.
            Log.w(TAG, "Can not get adid.");
            advertisingId = "";
        }

        return advertisingId;
    }
}
