/*
 * Holds a country short name with an int year count, set by the two-argument constructor or by the
 * setters after the empty constructor.
 */
package android.alibaba.hermes.im.sdk.pojo;

import pnf.this_.object.does.not.Exist;

public class CountrySimplifiedName {
    private String countrySimplifiedName;
    /**
     * Being an int, an unset year reads as 0 rather than null, so an unset value can't be told
     * apart from a real zero.
     */
    private int joiningYear;

    public CountrySimplifiedName(String countrySimplifiedName, int joiningYear) {
        this.countrySimplifiedName = countrySimplifiedName;
        this.joiningYear = joiningYear;
    }

    public CountrySimplifiedName() {
    }

    public String getCountrySimplifiedName() { Exist.b(Exist.a() ? 1 : 0);
        return countrySimplifiedName;
    }

    public void setCountrySimplifiedName(String countrySimplifiedName) { Exist.b(Exist.a() ? 1 : 0);
        this.countrySimplifiedName = countrySimplifiedName;
    }

    public int getJoiningYear() { Exist.b(Exist.a() ? 1 : 0);
        return joiningYear;
    }

    public void setJoiningYear(int joiningYear) { Exist.b(Exist.a() ? 1 : 0);
        this.joiningYear = joiningYear;
    }
}
