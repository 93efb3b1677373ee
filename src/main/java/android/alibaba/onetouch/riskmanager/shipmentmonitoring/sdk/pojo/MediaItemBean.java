/*
 * Mutable bean describing one captured media entry (picture or video) for a template item, with
 * its capture place, time and whether it is required, read and written through plain getters and
 * setters.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class MediaItemBean {

    /**
     * Candidate values for mediaType; the setter takes any string and never checks it against
     * these.
     */
    public static final String TYPE_PIC = "pic";
    public static final String TYPE_VIDEO = "video";

    /**
     * Holds 0 until set, as a primitive long.
     */
    private long templateItemId;
    private String templateItemName;
    private String mediaURL;
    /**
     * Defaults to false until set.
     */
    private boolean must;
    private String address;
    private long timestamp;
    /**
     * Kept as an opaque string; nothing here parses or validates its format.
     */
    private String gps;
    private String mediaType;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public long getTemplateItemId() {
        return templateItemId;
    }

    public void setTemplateItemId(long templateItemId) {
        this.templateItemId = templateItemId;
    }

    /**
     * The is-prefix on a boolean getter makes bean tools name this property "must".
     */
    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public String getTemplateItemName() {
        return templateItemName;
    }

    public void setTemplateItemName(String templateItemName) {
        this.templateItemName = templateItemName;
    }
}
