/*
 * Converts country info to and from a string of id, code and name joined by '#'. Only those three
 * fields survive the round trip.
 */
package android.alibaba.support.base.service.pojo;

import android.text.TextUtils;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * the definition of Country Code from LBS
 */
@JsonIgnoreProperties
public class LBSCountryInfo {

    public static final String TAG = "LBSCountryInfo";
    public String id; //country id
    public String aliCountryAbbr; // country code
    public String aliCountryFullName; // country name
    public String lpsCountryAbbr;
    public String iosCountryAbbr;
    public String androidCountryAbbr;

    /**
     * A null info gives an empty string; null fields are written as the text null, e.g. id 1 and
     * code CN with no name gives 1#CN#null.
     */
    public static String format(LBSCountryInfo countryInfo) {
        StringBuilder sb = new StringBuilder();
        if (countryInfo == null) {
            return sb.toString();
        } else {
            sb.append(countryInfo.id).append("#");
            sb.append(countryInfo.aliCountryAbbr).append("#");
            sb.append(countryInfo.aliCountryFullName);

            return sb.toString();
        }

    }

    /**
     * Never returns null: split drops trailing empty parts, so "1#CN#" yields two parts and an
     * all-null info, while "1#CN#China" fills all three fields.
     */
    public static LBSCountryInfo parse(String tmp) {
        LBSCountryInfo info = new LBSCountryInfo();
        if (!TextUtils.isEmpty(tmp)) {
            String[] infos = tmp.split("#");
            if (infos.length == 3) {
                info.id = infos[0];
                info.aliCountryAbbr = infos[1];
                info.aliCountryFullName = infos[2];
            }
        }
        return info;
    }

}
