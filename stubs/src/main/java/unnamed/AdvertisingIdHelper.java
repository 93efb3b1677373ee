// Stand-in for Google Play services' advertising-id client, which the code keeps under the shrunk name
// unnamed.AdvertisingIdHelper. Play services are never available here, so getInfo fails the way the real
// client does without them, and the callers take their fallback (an empty advertising id).
package unnamed;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdHelper {

    public static AdvertisingIdInfo getInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
    }

    public static class AdvertisingIdInfo {
        private final String mId;
        private final boolean mLimitAdTrackingEnabled;

        public AdvertisingIdInfo(String id, boolean limitAdTrackingEnabled) {
            mId = id;
            mLimitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTrackingEnabled;
        }
    }
}
