/*
 * Pairs a GetSupportedCountryInfo with a sort letter, for ordering or grouping countries by
 * initial. The name, flag, code and abbreviation getters delegate to countryData and return null
 * while it is unset.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;

public class GetSupportedCountryData implements Serializable {
    /**
     * Set by the caller; nothing here derives it from the country name.
     */
    private String sortLetters; //首字母
    private GetSupportedCountryInfo countryData;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getCountryName() {
        // Returns null when countryData is missing, not an empty string. For example, new
        // GetSupportedCountryData().getCountryName() gives null.
        return countryData!=null?countryData.getCountryName():null;
    }

    public String getcountryFlag() {
        return countryData!=null?countryData.getCountryFlag():null;
    }

    public String getcountryCode() {
        return countryData!=null?countryData.getCountryCode():null;
    }

    public String getCountryAbbr() {
        return countryData!=null?countryData.getCountryAbbr():null;
    }

    public GetSupportedCountryInfo getCountryData() {
        return countryData;
    }

    public void setCountryData(GetSupportedCountryInfo countryData) {
        this.countryData = countryData;
    }


}
