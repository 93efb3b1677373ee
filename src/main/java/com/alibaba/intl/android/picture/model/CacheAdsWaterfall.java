/*
 * Serializable record of one waterfall image post with its uploader and counters. It exposes only
 * public fields, with no validation or defaults, and the counts are kept as text.
 */
package com.alibaba.intl.android.picture.model;

import java.io.Serializable;

public class CacheAdsWaterfall implements Serializable
{

    public String id;
    public String wfall_id;
    public String wfall_desc;
    public String image_url;
    public int image_width;
    public int image_height;
    public String capture_time;
    public String capture_device;
    public String user_id;
    public String nickname;
    public String user_avatar;
    public String play_num;
    public String reply_num;
    public String like_num;
    public String release_time;

    /**
     * Must hold a Serializable value or null when the object is serialized, otherwise Java
     * serialization throws NotSerializableException.
     */
    public Object objectParams;

}
