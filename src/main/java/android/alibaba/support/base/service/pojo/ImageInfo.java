/*
 * Describes one image by two URLs and a size. Static helpers turn it into JSON and back through
 * JsonNodeMapper.
 */
package android.alibaba.support.base.service.pojo;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import unnamed.JsonNodeMapper;

@JsonIgnoreProperties
public class ImageInfo implements Serializable{
    public String imgUrl;
    public String webpImgUrl;
    public int height;
    public int width;

    /**
     * Returns null for a null info and also when conversion throws; the exception is only printed,
     * never rethrown.
     */
    public static String toJsonString(ImageInfo info) {
        String result = null;
        try {
            if (info != null)
                result = JsonNodeMapper.toJson(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An empty or null string, or any parse failure, yields null rather than an exception, so
     * callers must handle a null result.
     */
    public static ImageInfo parseJson(String jsonString) {
        ImageInfo result = null;
        try {
            if (!TextUtils.isEmpty(jsonString))
                result = JsonNodeMapper.fromJson(jsonString, ImageInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageInfo imageInfo = (ImageInfo) o;
        // Sizes must match, but only one URL needs to: with equal sizes, two images sharing imgUrl
        // but not webpImgUrl are equal, and so are two whose imgUrl values are both null.
        return this.height == imageInfo.height
                && this.width == imageInfo.width
                && (TextUtils.equals(this.imgUrl,imageInfo.imgUrl) || TextUtils.equals(this.webpImgUrl, imageInfo.webpImgUrl));
    }

    @Override
    public int hashCode() {
        // For example, with height 2 and width 3, the result is (0*31+2)*31+3 =
        // 65. URLs are left out since equals accepts a match on either one.
        int result = 0;
        result = 31 * result + height;
        result = 31 * result + width;
        return result;
    }
}
