/*
 * Carries profile extras for a card: a country short name, years joined, a user tag, a
 * gold-supplier flag and a public trade-assurance flag.
 */
package android.alibaba.hermes.im.sdk.pojo;

import pnf.this_.object.does.not.Exist;

public class ExtraData {
    private String countrySimplifiedName;
    private int joiningYears;
    private boolean isGoldSupplier;
    private String userTag;
    /**
     * Public with no accessor and not set by the four-argument constructor, so it stays false
     * unless written directly.
     */
    public boolean isTradeAssurance;

    /**
     * Takes the user tag third and the gold flag last, unlike the field order.
     */
    public ExtraData(String countrySimplifiedName, int joiningYears, String userTag, boolean isGoldSupplier) {
        this.countrySimplifiedName = countrySimplifiedName;
        this.joiningYears = joiningYears;
        this.userTag = userTag;
        this.isGoldSupplier = isGoldSupplier;
    }

    public ExtraData() {
    }

    public String getCountrySimplifiedName() { Exist.b(Exist.a() ? 1 : 0);
        return countrySimplifiedName;
    }

    public void setCountrySimplifiedName(String countrySimplifiedName) { Exist.b(Exist.a() ? 1 : 0);
        this.countrySimplifiedName = countrySimplifiedName;
    }

    public int getJoiningYears() { Exist.b(Exist.a() ? 1 : 0);
        return joiningYears;
    }

    public void setJoiningYears(int joiningYears) { Exist.b(Exist.a() ? 1 : 0);
        this.joiningYears = joiningYears;
    }

    public String getUserTag() { Exist.b(Exist.a() ? 1 : 0);
        return userTag;
    }

    public void setUserTag(String userTag) { Exist.b(Exist.a() ? 1 : 0);
        this.userTag = userTag;
    }

    /**
     * Bean naming derives a property named isGoldSupplier from this getter and setter pair, not
     * goldSupplier.
     */
    public boolean getIsGoldSupplier() { Exist.b(Exist.a() ? 1 : 0);
        return isGoldSupplier;
    }

    public void setIsGoldSupplier(boolean goldSupplier) { Exist.b(Exist.a() ? 1 : 0);
        isGoldSupplier = goldSupplier;
    }
}
