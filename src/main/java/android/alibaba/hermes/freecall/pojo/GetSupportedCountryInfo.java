/*
 * One supported country, parsed from the list body of BizVerification.freecallSupportedCountry and
 * wrapped by GetSupportedCountryData. It holds four strings: name, abbreviation, flag and dialing
 * code.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;

public class GetSupportedCountryInfo implements Serializable {
    private String countryName;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public void setCountryAbbr(String countryAbbr) {
        this.countryAbbr = countryAbbr;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * These fields are declared after the accessors; each stays null until its setter runs.
     */
    private String countryAbbr;
    private String countryFlag;
    private String countryCode;
}
