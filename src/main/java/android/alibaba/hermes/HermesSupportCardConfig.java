/*
 * Holds one shared set of flags that say which card kinds may be shown, filled in from the string
 * codes SupportCardUtil returns for the application context. getInstance creates the single object
 * lazily on first use. initSupportCardType needs HermesManager to already hold an application, and
 * it only ever turns flags on, so calling it again never clears a flag. Each recognised code sets
 * its own flag and also the flag read by ifSupportMorePoP.
 */
package android.alibaba.hermes;

import android.alibaba.support.util.SupportCardUtil;
import android.content.Context;

public class HermesSupportCardConfig {
    /**
     * Created on the first getInstance call; getInstance has no locking, unlike AtmTaskManager's.
     */
    private static HermesSupportCardConfig sInstance = null;

    private boolean ifSupportMorePoP;
    private boolean ifSupportBusiness;
    private boolean ifSupportCompany;
    /**
     * Product support starts true, so ifSupportProduct reports true even when no "3" code is
     * returned; every other flag starts false.
     */
    private boolean ifSupportProduct = true;
    private boolean ifSupportTradeAssurance;
    private boolean ifSupportTradeRecord;

    private boolean ifSupportInquiry;
    private boolean ifSupportBuyingRequest;
    private boolean ifSupportQuote;
    private boolean ifSupportTradeAssuranceOrder;

    public static HermesSupportCardConfig getInstance() {
        if (sInstance == null)
            sInstance = new HermesSupportCardConfig();
        return sInstance;
    }

    public void initSupportCardType() {
        Context context = HermesManager.getApplication().getApplicationContext();
        // A null array leaves every flag at its current value.
        String cards[] = SupportCardUtil.getSupportCardType(context);
        if (cards != null) {
            // Codes are matched exactly and unknown codes are skipped; for example cards {"2","7"}
            // sets the company, buying request and more flags and leaves the rest untouched.
            for (String c : cards) {
                if (c.equals("1")) {
                    ifSupportBusiness = true;
                    ifSupportMorePoP = true;
                } else if (c.equals("2")) {
                    ifSupportCompany = true;
                    ifSupportMorePoP = true;
                } else if (c.equals("3")) {
                    ifSupportProduct = true;
                    ifSupportMorePoP = true;
                } else if (c.equals("4")) {
                    ifSupportTradeAssurance = true;
                    ifSupportMorePoP = true;
                } else if (c.equals("5")) {
                    ifSupportTradeRecord = true;
                    ifSupportMorePoP = true;
                }
                else if(c.equals("6")){
                    ifSupportInquiry =true;
                    ifSupportMorePoP =true;
                }
                else if(c.equals("7")){
                    ifSupportBuyingRequest =true;
                    ifSupportMorePoP =true;
                }
                else if(c.equals("8")){
                    ifSupportQuote =true;
                    ifSupportMorePoP =true;
                }
                else if(c.equals("9")){
                    ifSupportTradeAssuranceOrder =true;
                    ifSupportMorePoP =true;
                }
            }
        }
    }

    public boolean ifSupportBusiness() {
        return ifSupportBusiness;
    }

    public boolean ifSupportCompany() {
        return ifSupportCompany;
    }

    public boolean ifSupportInquiry() {
        return ifSupportInquiry;
    }

    public boolean ifSupportBuyingRequest() {
        return ifSupportBuyingRequest;
    }

    public boolean ifSupportTradeAssuranceOrder() {
        return ifSupportTradeAssuranceOrder;
    }

    public boolean ifSupportQuote() {
        return ifSupportQuote;
    }

    public boolean ifSupportProduct() {
        return ifSupportProduct;
    }

    public boolean ifSupportTradeAssurance() {
        return ifSupportTradeAssurance;
    }

    public boolean ifSupportTradeRecord() {
        return ifSupportTradeRecord;
    }

    /**
     * True once any code from "1" to "9" has been seen by initSupportCardType.
     */
    public boolean ifSupportMorePoP() {
        return ifSupportMorePoP;
    }
}
