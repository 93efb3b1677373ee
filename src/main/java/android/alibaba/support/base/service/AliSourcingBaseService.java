/*
 * Wraps a network API client with blocking sourcing calls: resolving the user's country from
 * device location, posting feedback with uploaded attachments, fetching a dynamic certificate and
 * looking up a host. The location flow starts in callSourcingLocationService, which drives an
 * LBSManager. Its listener stops locating and passes either the coordinates or the 9999/9999 pair
 * to callLocatedCountryAsyncTask. That method runs LocatedCountryAsyncTask, which calls
 * locatedCountryInfo in the background and hands the result to the weakly held
 * LocatedCountryCallback. The feedback flow runs postVOCSuggestion, then updateAttachment, which
 * uploads each file through rfqMediaFileUpload and packs the results into a JSON array string.
 */
package android.alibaba.support.base.service;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.SupportSellerExt;
import android.alibaba.support.base.service.api.ApiSourcingBaseService;
import android.alibaba.support.base.service.pojo.DnsLookup;
import android.alibaba.support.base.service.pojo.DynamicCertificate;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.alibaba.support.base.service.pojo.VOCSuggestionInfo;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.location.LBSManager;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.FileUtil;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequestClient;
import unnamed.NetworkClient;
import unnamed.StringUtil;

public class AliSourcingBaseService {

    /**
     * Created once per instance in the constructor; every network call in this class goes through
     * it.
     */
    private ApiSourcingBaseService mApiSourcingBaseService = null;

    /**
     * When true, a failed locate and an empty task parameter list fall back to the 9999/9999
     * default-country lookup; when false, a failed locate delivers null to the callback instead.
     */
    private boolean isNeedDefaultValue = true;

    public AliSourcingBaseService() {
        mApiSourcingBaseService =
                NetworkClient.create(ApiSourcingBaseService.class);

    }

    /**
     * Builds a new instance on every call, so the default flag, the location manager and the
     * running task are never shared between callers.
     */
    public static AliSourcingBaseService getInstance() {
        return new AliSourcingBaseService();
    }

    /**
     * Returns this so it can be chained, e.g.
     * getInstance().setIsNeedDefaultValue(false).callSourcingLocationService(ctx, cb); onFailed
     * and doInBackground read the flag when they run, not when the locate starts.
     */
    public AliSourcingBaseService setIsNeedDefaultValue(boolean isNeedDefaultValue) {
        this.isNeedDefaultValue = isNeedDefaultValue;
        return this;
    }

    /**
     * Kept so that a request arriving while a lookup is RUNNING is dropped rather than started in
     * parallel.
     */
    private LocatedCountryAsyncTask mLocatedCountryTask;
    /**
     * Created lazily on the first call with a non-null context and reused afterwards with the
     * newer context.
     */
    private LBSManager mLbsMgr;
    /**
     * Held weakly so the service does not keep the callback's owner alive; every use re-checks
     * get() for null.
     */
    private WeakReference<LocatedCountryCallback> mLocatedCountryCallback;

    /**
     * Replaces the stored callback on every call; with a null context nothing else happens and no
     * callback fires.
     */
    public void callSourcingLocationService(Context context, WeakReference<LocatedCountryCallback> callback) {
        this.mLocatedCountryCallback = callback;
        if (context != null) {

            // The listener is attached only when the manager is first built; later calls just swap
            // the context on the existing one.
            if (mLbsMgr == null) {
                mLbsMgr = new LBSManager(context);
                mLbsMgr.setOnLocateListener(new LBSManager.OnLocateListener() {

                    @Override
                    public void onLocated(Location location) {
                        // A null Location leaves these at 0, so the lookup goes to coordinates 0,0
                        // rather than to the default-country branch.
                        double latitude = 0;
                        double longitude = 0;
                        // Stops updates before the lookup so that later fixes do not start more
                        // lookups.
                        stopSourcingLocationService();
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }

                        callLocatedCountryAsyncTask(latitude, longitude);
                    }

                    @Override
                    public void onFailed() {
                        stopSourcingLocationService();
                        if (AliSourcingBaseService.this.isNeedDefaultValue) {
                            // The 9999/9999 pair makes locatedCountryInfo ask for the default
                            // country instead of a coordinate lookup.
                            callLocatedCountryAsyncTask(9999, 9999);
                        } else {
                            if (AliSourcingBaseService.this.mLocatedCountryCallback != null
                                    && mLocatedCountryCallback.get() != null
                                    && mLocatedCountryCallback.get() != null) {
                                mLocatedCountryCallback.get().onPostExecuteCallbackAction(null);
                            }
                        }
                    }

                    @Override
                    public void onGotoSettingLocation() {

                    }

                    @Override
                    public void onCancelSettingLocation() {
                        // Falls back to the default country whatever isNeedDefaultValue holds.
                        callLocatedCountryAsyncTask(9999, 9999);
                    }
                });
            } else {
                mLbsMgr.setContext(context);
            }

            if (mLbsMgr.isLocationServiceEnabled(false)) {
                // Stops any locate already running before starting a new one, so only one locate
                // is active per manager.
                stopSourcingLocationService();

                mLbsMgr.startLocate();
                if (mLocatedCountryCallback != null && mLocatedCountryCallback.get() != null
                        && mLocatedCountryCallback.get() != null) {
                    // onPreExecuteCallbackAction is called only on this branch; the
                    // settings-dialog branch gives the callback no pre-notification.
                    mLocatedCountryCallback.get().onPreExecuteCallbackAction();
                }
            } else {

                // Skips the dialog when the Activity is finishing; the stored callback then
                // receives nothing for this request.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }

                mLbsMgr.showLocationSettingsDialog();
            }
        }
    }

    public void stopSourcingLocationService() {
            // Does nothing when no location manager has been built yet.
            if (mLbsMgr != null) {
                mLbsMgr.stopLocate();
       }
    }

    private void callLocatedCountryAsyncTask(double latitude, double longitude) {
        // A new task is made when none exists or the last one is not RUNNING; a request that
        // arrives during a running lookup is ignored, and its coordinates are lost.
        if (mLocatedCountryTask == null || mLocatedCountryTask.getStatus() != AsyncTask.Status.RUNNING) {
            mLocatedCountryTask = new LocatedCountryAsyncTask();
            mLocatedCountryTask.execute(2, new Double[] {latitude, longitude});
        }

    }

    /**
     * Non-static inner class, so it reads isNeedDefaultValue and mLocatedCountryCallback from the
     * enclosing service at the time it runs.
     */
    class LocatedCountryAsyncTask extends AsyncTask<Double, Double, LBSCountryInfo> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected LBSCountryInfo doInBackground(Double... params) {
            LBSCountryInfo result = null;
            try {
                if (params != null && params.length > 0) {
                    // Index 0 is latitude and index 1 is longitude, matching the array built in
                    // callLocatedCountryAsyncTask.
                    result = locatedCountryInfo(params[0], params[1]);
                } else {
                    if (isNeedDefaultValue) {
                        result = locatedCountryInfo(9999, 9999);
                    }
                }
            } catch (InvokeException e) {
                // Network errors are printed and swallowed, so the callback receives null instead
                // of an exception.
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(LBSCountryInfo locatedCountryInfo) {

            // Delivers the result only if the callback's referent is still reachable; the result
            // itself may be null.
            if (mLocatedCountryCallback != null && mLocatedCountryCallback.get() != null
                    && mLocatedCountryCallback.get() != null) {
                mLocatedCountryCallback.get().onPostExecuteCallbackAction(locatedCountryInfo);
            }

        }
    }


    /**
     * onPostExecuteCallbackAction can receive null when the lookup fails or when locating fails
     * with isNeedDefaultValue false.
     */
    public interface LocatedCountryCallback {
        public void onPreExecuteCallbackAction();

        public void onPostExecuteCallbackAction(LBSCountryInfo locatedCountryInfo);
    }


    public DynamicCertificate getDynamicCertificate() throws InvokeException,
            ServerStatusException {
        // Returns the certificate only for a 200 response; any other code or a null response gives
        // null.
        OceanServerResponse response = mApiSourcingBaseService.getAppDynamicCertificates();
        if (response != null && response.responseCode == 200) {
            return (DynamicCertificate) response.getBody(DynamicCertificate.class);
        }

        return null;
    }

    public VOCSuggestionInfo postVOCSuggestion(String source, String subject, String email, String phone,
                                               ArrayList<String> list, String category, String mainCategory, String language, String videoUrl)
            throws ServerStatusException, InvokeException {

        // A null source is sent as an empty string; the other text fields are passed through
        // unchanged.
        if (source == null) {
            source = "";
        }

        // Uploads every attachment before posting, so this blocks for each file, and an upload
        // error thrown as InvokeException aborts the post.
        String attachment = updateAttachment(list);

        // Platform is fixed to "ANDROID", and the app id depends on
        // AppTypeHelper.isSellerAppStyle.
        OceanServerResponse response = mApiSourcingBaseService.postVOCSuggestion(source, subject, email, phone, attachment,
                category, mainCategory, "ANDROID", AppTypeHelper.isSellerAppStyle() ? "aliseller_android" : "alibuyer_android", videoUrl, language);

        VOCSuggestionInfo vocSuggestionInfo = null;

        if (response != null && response.responseCode == 200) {
            Log.i("diagnoseInfo", "response = " + response.toString());
            vocSuggestionInfo = (VOCSuggestionInfo) response.getBody(VOCSuggestionInfo.class);
        }

        return vocSuggestionInfo;
    }

    public String updateAttachment(ArrayList<String> list) throws InvokeException {

        // Yields "[]" when no file uploads successfully, and the post still goes ahead.
        JSONArray attachmentsArray = new JSONArray();
        for (String filePath : list) {
            JSONObject subject = new JSONObject();
            // A null result means a missing file, a missing extension or an unreadable upload
            // response; that file is silently left out of the array.
            Fs2UploadResult fs2Upload = rfqMediaFileUpload(filePath);

            if (fs2Upload != null) {
                try {
                    subject.put("attachmentType", 0);
                    String fileExt = "jpg";
                    String fsUrl = fs2Upload.getFs_url();
                    // Takes the name after the last slash; with no slash, lastIndexOf returns -1
                    // and the whole path is kept.
                    String fileName = filePath.substring(filePath.lastIndexOf(("/")) + 1);
                    if (fsUrl != null) {
                        // The extension includes the dot, e.g. "dir/x.png" gives ".png"; a URL
                        // with no dot after position 0 keeps "jpg". No fileExt key is written when
                        // fsUrl is null.
                        int index = fsUrl.lastIndexOf(".");
                        if (index > 0) {
                            fileExt = fsUrl.substring(index);
                        }
                        subject.put("fileExt", fileExt);
                    }
                    subject.put("fileServerFileName", fsUrl);
                    subject.put("oraginalFileName", fileName);
                    subject.put("fileUrl", fs2Upload.getUrl());
                    subject.put("size", fs2Upload.getSize());
                    attachmentsArray.put(subject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return attachmentsArray.toString();
    }

    /**
     * Missing files and files without an extension return null without throwing. An extension
     * found in a list but over that list's limit throws 1010, and an extension in neither list
     * throws 1011.
     */
    public static Fs2UploadResult rfqMediaFileUpload(String filePath) throws InvokeException {
        File file = new File(filePath);
        if (file != null && file.exists()) {
            long fileSize = file.length();
            String fileExt = FileUtil.getExtensionName(file);
            if (fileExt != null) {
                String fileRule = "";
                String fileBucket = "";
                for (String ext : AppApiConfig.FileServer2Constants.IMediaFileRule.extensions) {
                    if (ext.equals(fileExt)) {
                        // The limit is strict, so a file of exactly 20971520 bytes (20*1024*1024)
                        // is rejected.
                        if (fileSize < 20 * 1024 * 1024) { // stands for 20M file size
                            fileRule = "rfqMediaRule";
                            fileBucket = "default";
                            break;
                        } else {
                            throw new InvokeException(1010, "The file size is over maximum limit.");
                        }
                    }
                }
                // Image rules are checked only if no media rule matched, so an extension listed in
                // both gets the media rule and its 20 MiB limit.
                if (StringUtil.isEmpty(fileRule)) {
                    for (String ext : AppApiConfig.FileServer2Constants.IImageFileRule.extensions) {
                        if (ext.equals(fileExt)) {
                            // Images must stay under 1048576 bytes (1*1024*1024).
                            if (fileSize < 1 * 1024 * 1024) { // stands for 1M file size
                                fileRule = "rfqMediaImageRule";
                                fileBucket = "image";
                                break;
                            } else {
                                throw new InvokeException(1010, "The file size is over maximum limit.");
                            }
                        }
                    }
                }
                if (StringUtil.isEmpty(fileRule)) {
                    throw new InvokeException(1011, "The file format invalid.");
                } else {
                    String uploadUrl = "https://upload.example/mupload";
                    String fs2UploadResponseString = HttpRequestClient.uploadFile(uploadUrl,
                            fileRule, fileBucket, file);

                    Fs2UploadResult fs2UploadResult = null;
                    // An empty response or a JSON parse failure returns null, which
                    // updateAttachment treats as a skipped file.
                    if (!StringUtil.isEmpty(fs2UploadResponseString)) {
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            fs2UploadResult = mapper.readValue(fs2UploadResponseString, Fs2UploadResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return fs2UploadResult;
                }
            }
        }
        return null;
    }


    /**
     * Seller builds resolve through SupportSellerExt, and the others through the API. Both
     * coordinates must equal exactly 9999 to take the default branch; (9999, 0) still does a
     * coordinate lookup. The response code is not checked here, only that a response exists.
     */
    public LBSCountryInfo locatedCountryInfo(double latitude, double longitude) throws InvokeException,
            ServerStatusException {
        LBSCountryInfo locatedCountryItem = null;

        if (SupportSellerExt.isSeller) {
            if (latitude == 9999 && longitude == 9999) {
                locatedCountryItem = SupportSellerExt.getInstance().getLBSDefaultCountry();
            } else {
                locatedCountryItem = SupportSellerExt.getInstance()
                        .getLBSLatLonCountry(latitude, longitude);
            }
        } else {
            OceanServerResponse response = null;
            if (latitude == 9999 && longitude == 9999) {
                response = mApiSourcingBaseService.getDefaultCountry();
            } else {
                response = mApiSourcingBaseService.getLcatedCountry(latitude, longitude);
            }
            if (response != null) {
                locatedCountryItem = (LBSCountryInfo) response.getBody(LBSCountryInfo.class);
            }

        }

        return locatedCountryItem;
    }

    public DnsLookup lookUpHost(String host) throws InvokeException, ServerStatusException {
        DnsLookup result = null;
        OceanServerResponse versionInfoResponse = null;

        versionInfoResponse = mApiSourcingBaseService.lookUpHost(host);
        // Returns a parsed lookup only for a 200 response; null otherwise.
        if (versionInfoResponse != null
                && versionInfoResponse.responseCode == 200) {
            result = (DnsLookup) versionInfoResponse.getBody(DnsLookup.class);
        }


        return result;
    }
}
