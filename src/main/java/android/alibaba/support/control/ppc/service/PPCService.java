/*
 * Runs as an unbound service driven by intent actions. START and STOP switch a PPCControllerImpl
 * on or off, but only when its state differs. ADD hands a serialized PPCEntry to that controller
 * after stamping it with the advertising id and the limit-ad-tracking flag. The id comes from
 * Google Play services on a background thread and is cached in a field, so ADD intents after a
 * finished lookup skip it. Intents with no action or an unknown action are ignored.
 */
package android.alibaba.support.control.ppc.service;

import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.control.ppc.constants.PPCConstants;
import android.alibaba.support.control.ppc.controller.PPCController;
import android.alibaba.support.control.ppc.controller.PPCControllerImpl;
import android.alibaba.support.control.ppc.entry.PPCEntry;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class PPCService extends Service {
    private static final String TAG = PPCService.class.getSimpleName();

    /**
     * Cached advertising id. It is null until a lookup finishes, then holds a real id or "" when
     * the lookup failed, so a failed lookup is not retried.
     */
    private String adId;
    /**
     * Filled as a side effect of getAdvertisingId; stays false when the lookup throws before
     * reading it.
     */
    private boolean isLimitAdTrackingEnabled = false;

    private PPCController mPPCController = new PPCControllerImpl();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_NOT_STICKY means the system does not restart the service on its own after killing
        // it.
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (action != null) {
                switch (action) {
                    case Action.START: {
                        // The isStopped guard keeps a repeated START from restarting a running
                        // controller; STOP below is guarded the same way.
                        if (mPPCController.isStopped()) {
                            mPPCController.start();
                        }
                    }
                    break;
                    case Action.ADD: {
                        onAddAction(intent);
                    }
                    break;
                    case Action.STOP: {
                        if (!mPPCController.isStopped()) {
                            mPPCController.stop();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    private void onAddAction(Intent intent) {
        final PPCEntry ppcEntry = (PPCEntry) intent.getSerializableExtra(Extra.ADD_KEY_PPC_ENTRY);
        if (ppcEntry != null) {
            // With a cached id, the entry is stamped and executed on the calling thread; otherwise
            // both the lookup and execute run on a new thread. ADD intents that arrive before the
            // first lookup finishes each start their own lookup.
            if (adId != null) {
                prepareAndExecute(ppcEntry);
            } else {
                // the advertising id lookup blocks, so it runs off the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        adId = getAdvertisingId();
                        prepareAndExecute(ppcEntry);
                    }
                }).start();
            }
        }
    }

    private void prepareAndExecute(PPCEntry ppcEntry) {
        // Both values come from the fields, so the entry gets whatever the latest lookup stored.
        ppcEntry.setAdId(adId);
        ppcEntry.setLimitAdTrackingEnabled(isLimitAdTrackingEnabled);
        mPPCController.execute(ppcEntry);
    }

    @Override
    public void onDestroy() {
        mPPCController.onDestroy();
        super.onDestroy();
    }

    /**
     * Blocking call into Google Play services that also updates isLimitAdTrackingEnabled. Returns
     * "" rather than null when the id is missing, on an IO error, or when Play services are
     * unavailable or need repair.
     */
    public String getAdvertisingId() {
        String adId;

        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(ApplicationAliSourcingSupport.getAppContext());
            adId = advertisingIdInfo.getId();
            isLimitAdTrackingEnabled = advertisingIdInfo.isLimitAdTrackingEnabled();

            if (PPCConstants.PPC_LOG) {
                Log.i(TAG, "getAdvertisingId() adId: " + adId + ", isLimitAdTrackingEnabled: " + isLimitAdTrackingEnabled);
            }

            if (adId == null) {
                adId = "";
            }
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            adId = "";
        }

        return adId;
    }

    public interface Action {
        public String START = "com.alibaba.intl.android.apps.poseidon.PPCService.START";

        public String ADD = "com.alibaba.intl.android.apps.poseidon.PPCService.ADD";

        public String STOP = "com.alibaba.intl.android.apps.poseidon.PPCService.STOP";
    }

    public interface Extra {
        public String ADD_KEY_PPC_ENTRY = "com.alibaba.intl.android.apps.poseidon.PPCService.ADD.ADD_KEY_PPC_ENTRY";
    }
}
