/*
 * Holds the integer codes for video capture, re-capture, playback, video request and picture
 * request, and the string video_result, for use inside the media capture module.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result;

public class InnerMediaResultHelper {

    public final static int _VIDEO_CAPTURE_RESPONSE_CODE = 204;
    public final static int _VIDEO_RE_CAPTURE_RESPONSE_CODE = 299;
    public final static int _VIDEO_PLAYED_RESPONSE_CODE = 280;

    public final static String _VIDEO_RESULT = "video_result";


    public final static int _VIDEO_REQUEST_CODE = 102;
    public final static int _PIC_REQUEST_CODE = 403;


}
