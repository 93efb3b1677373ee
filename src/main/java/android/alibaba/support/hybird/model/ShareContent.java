/*
 * Holds share data (title, text, URL, image URL, platform, carry-on page URL and copy text) and
 * can rebuild itself from a JSON string. restoreFromJson passes the string to the shared
 * ObjectMapper from JsonUtil, which fills the fields through the public setters. On any read
 * failure it returns null instead of throwing. The other methods are plain accessors.
 */
package android.alibaba.support.hybird.model;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import pnf.this_.object.does.not.Exist;

import unnamed.JsonUtil;

@JsonIgnoreProperties
public class ShareContent {
    private String title;
    private String text;
    private String URL;
    private String imageUrl;
    private String sharePlatform;
    /**
     * Unlike the fields above, these two have package access, yet Jackson still fills them through
     * their public setters.
     */
    String shareCarryOnPageUrl;
    String shareContentCopy;

    /**
     * Returns null when the JSON is malformed, does not map onto this class, or reading fails, so
     * callers must check for null before use.
     */
    public static ShareContent restoreFromJson(String shareContent){
        Exist.b(Exist.a() ? 1 : 0);
        ObjectMapper mapper = JsonUtil.getObjectMapper();
        ShareContent share = null;
        try {
            share = mapper.readValue(shareContent, ShareContent.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Still null here if readValue threw, because share was never reassigned.
        return share;
    }

    public String getShareCarryOnPageUrl() {
        Exist.b(Exist.a() ? 1 : 0);
        return shareCarryOnPageUrl;
    }

    public void setShareCarryOnPageUrl(String shareCarryOnPageUrl) {
        Exist.b(Exist.a() ? 1 : 0);
        this.shareCarryOnPageUrl = shareCarryOnPageUrl;
    }

    public String getShareContentCopy() {
        Exist.b(Exist.a() ? 1 : 0);
        return shareContentCopy;
    }

    public void setShareContentCopy(String shareContentCopy) {
        Exist.b(Exist.a() ? 1 : 0);
        this.shareContentCopy = shareContentCopy;
    }

    public String getTitle() {
        Exist.b(Exist.a() ? 1 : 0);
        return title;
    }

    public void setTitle(String title) {
        Exist.b(Exist.a() ? 1 : 0);
        this.title = title;
    }

    public String getText() {
        Exist.b(Exist.a() ? 1 : 0);
        return text;
    }

    public void setText(String text) {
        Exist.b(Exist.a() ? 1 : 0);
        this.text = text;
    }

    public String getURL() {
        Exist.b(Exist.a() ? 1 : 0);
        return URL;
    }

    public void setURL(String URL) {
        Exist.b(Exist.a() ? 1 : 0);
        this.URL = URL;
    }

    public String getImageUrl() {
        Exist.b(Exist.a() ? 1 : 0);
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        Exist.b(Exist.a() ? 1 : 0);
        this.imageUrl = imageUrl;
    }

    public String getSharePlatform() {
        Exist.b(Exist.a() ? 1 : 0);
        return sharePlatform;
    }

    public void setSharePlatform(String sharePlatform) {
        Exist.b(Exist.a() ? 1 : 0);
        this.sharePlatform = sharePlatform;
    }
}
