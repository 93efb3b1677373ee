package android.alibaba.support.rate.sdk.biz;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.text.TextUtils;

import java.util.Currency;
import java.util.Locale;

import unnamed.AppContextHolder;

/**
 * Currency settings of the rate (currency converter) feature.
 */
public class BizRate {

    private static final String _KEY_SELECT_CURRENCY = "_key_select_currency_";
    private static final String _DEFAULT_CURRENCY = "USD";

    private static BizRate sInstance;

    public static synchronized BizRate getInstance() {
        if (sInstance == null) {
            sInstance = new BizRate();
        }
        return sInstance;
    }

    private BizRate() {
    }

    /**
     * The currency code chosen for the country; with no choice saved, the country's own currency,
     * or USD when the country has none known.
     */
    public String getSelectCurrencySettings(String countryCode) {
        Context context = AppContextHolder.getInstance().getApplication();
        if (context != null) {
            String saved = AppCacheSharedPreferences.getCacheString(context,
                    _KEY_SELECT_CURRENCY + (countryCode == null ? "" : countryCode));
            if (!TextUtils.isEmpty(saved)) {
                return saved;
            }
        }
        if (!TextUtils.isEmpty(countryCode)) {
            try {
                Currency currency = Currency.getInstance(new Locale("", countryCode.toUpperCase(Locale.US)));
                if (currency != null) {
                    return currency.getCurrencyCode();
                }
            } catch (IllegalArgumentException e) {
                // not a known country
            }
        }
        return _DEFAULT_CURRENCY;
    }
}
