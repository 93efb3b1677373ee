/*
 * Holds two URLs for one country flag image, a plain one and a WebP one.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class CountryFlagImg implements Serializable {
    public String imgUrl;
    public String webpImgUrl;
}
