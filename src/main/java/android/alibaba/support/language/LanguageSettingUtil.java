/*
 * Persists the app's language choice through AppCacheSharedPreferences and checks locales against
 * the LanguageEnum registry and a cached server list. getAppLanguageSetting rebuilds a model from
 * the stored code and display name, and falls back to English when nothing is stored.
 * setAppLanguage applies a model to the Resources configuration, saves it, then clears four
 * category tables. ifSysLanguageChanged compares the system locale with the stored one and stores
 * the new value whenever they differ, so a second call with the same locale returns false.
 */
package android.alibaba.support.language;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.language.sdk.pojo.LanguageSupport;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.JsonUtil;

/**
 * app language setting
 */
public class LanguageSettingUtil {

    /**
     * verify whether it is the language in current app setting according to the sharedPreferences
     *
     * @param currSetModel language model
     */
    public static boolean ifAppLanguageSetting(LanguageSetModel currSetModel) {
        String language = AppCacheSharedPreferences.getCacheString(ApplicationAliSourcingSupport.getAppContext().getApplicationContext(),
                LanguageSettingConstants._SP_KEY_APP_LANGUAGE_SETTING);
        // The stored code is lowercased before the comparison but the model's code is not, so
        // stored "ES" matches a model with code "es".
        return currSetModel.getLanguage().equals(language.toLowerCase());
    }

    /**
     * save language model to sharedPreferences
     *
     * @param newLanguageModel language model
     */
    public static void saveAppLanguageSetting(LanguageSetModel newLanguageModel) {
        AppCacheSharedPreferences.putCacheString(ApplicationAliSourcingSupport.getAppContext().getApplicationContext(),
                LanguageSettingConstants._SP_KEY_APP_LANGUAGE_SETTING, newLanguageModel.getLanguage());
        AppCacheSharedPreferences.putCacheString(ApplicationAliSourcingSupport.getAppContext().getApplicationContext(),
                LanguageSettingConstants._SP_KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING, newLanguageModel.getLanguageName());
    }

    /**
     * get language model of sharedPreferences
     */
    public static LanguageSetModel getAppLanguageSetting() {
        String language = AppCacheSharedPreferences.getCacheString(ApplicationAliSourcingSupport.getAppContext().getApplicationContext(),
                LanguageSettingConstants._SP_KEY_APP_LANGUAGE_SETTING);
        // With no code stored, the shared English model from the registry is returned.
        if (TextUtils.isEmpty(language)) {
            return LanguageEnum.getInstance().getLangModelDefault();
        } else {
            String diplayingName = AppCacheSharedPreferences.getCacheString(ApplicationAliSourcingSupport.getAppContext().getApplicationContext(),
                    LanguageSettingConstants._SP_KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING);
            if (TextUtils.isEmpty(diplayingName)) {
                diplayingName = "";
            }
            // Builds a new model rather than returning the registry entry, so a stored "es" yields
            // Locale("es","") instead of es_ES, and both flags start false.
            return new LanguageSetModel(language.toLowerCase(), diplayingName, new Locale(language.toLowerCase(), ""));
        }
    }

    /**
     * verify whether it is default language
     */
    public static boolean isTradeAssuranceEnabled4CurrentLanguage() {
        // True only when the stored app language is the registry default, "en".
        return LanguageEnum.getInstance().getLangModelDefault().getLanguage().equals(LanguageSettingUtil.getAppLanguageSetting().getLanguage());
    }

    /**
     * verify whether it is default
     */
    public static boolean isWholeSaleEnabled4CurrentLanguage() {
        // Same test as isTradeAssuranceEnabled4CurrentLanguage.
        return LanguageEnum.getInstance().getLangModelDefault().getLanguage().equals(LanguageSettingUtil.getAppLanguageSetting().getLanguage());
    }

    /**
     * get app language model by system language model
     */
    public static LanguageSetModel getLanguageEnumBySysLocale(Locale currentSysLanguage) {
        LanguageSetModel languageSetModel;
        // A null locale, an empty code or an unregistered code all fall back to English. For
        // example, "fr" gives the English model and "ru" gives the Russian one.
        if (currentSysLanguage == null) {
            languageSetModel = LanguageEnum.getInstance().getLangModelDefault();
        } else {
            if (TextUtils.isEmpty(currentSysLanguage.getLanguage())) {
                languageSetModel = LanguageEnum.getInstance().getLangModelDefault();
            } else {
                languageSetModel = LanguageEnum.getInstance().getLangModelByName(currentSysLanguage.getLanguage());
                if (languageSetModel == null) {
                    languageSetModel = LanguageEnum.getInstance().getLangModelDefault();
                }
            }
        }
        return languageSetModel;
    }

    /**
     * verify language can be set
     */
    public static boolean ifLanguageCanBeSet(Locale language) {
        if (language == null) {
            return false;
        } else {
            if (TextUtils.isEmpty(language.getLanguage())) {
                return false;
            } else {
                // True only when the locale's language code is a key in LanguageEnum.
                return LanguageEnum.getInstance().getLangModelByName(language.getLanguage()) != null;
            }
        }
    }

    /**
     * store general system language when language changed
     */
    public static void saveCurrentSysLanguage(Locale language) {
        // Stores only the language part, so es_ES and es_MX are treated as the same system
        // language.
        AppCacheSharedPreferences.putCacheString(ApplicationAliSourcingSupport.getAppContext().getApplicationContext(),
                LanguageSettingConstants._SP_KEY_SYS_LANGUAGE_SETTING, language.getLanguage());
    }

    public static boolean ifSysLanguageChanged(Locale currentSysLocalle) {
        if (currentSysLocalle == null) {
            return false;
        } else {
            if (TextUtils.isEmpty(currentSysLocalle.getLanguage())) {
                return false;
            } else {
                String cacheLanguage = AppCacheSharedPreferences.getCacheString(ApplicationAliSourcingSupport.getAppContext().getApplicationContext(),
                        LanguageSettingConstants._SP_KEY_SYS_LANGUAGE_SETTING);
                // An empty cache counts as a change: the first call with a valid locale records it
                // and returns true.
                if (TextUtils.isEmpty(cacheLanguage)) {
                    String currentSysLanguage = currentSysLocalle.getLanguage();
                    saveCurrentSysLanguage(currentSysLocalle);
                    return true;
                } else {
                    // For example, with "en" cached and a system language of "ru", this saves "ru"
                    // and returns true, and the next call with "ru" returns false.
                    if (!currentSysLocalle.getLanguage().equals(cacheLanguage)) {
                        saveCurrentSysLanguage(currentSysLocalle);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * change app language
     *
     * @param application context
     * @param languageModel language model
     */
    public static void setAppLanguage(Context application, LanguageSetModel languageModel) {
        // Missing inputs make the whole call a silent no-op; nothing is saved and no tables are
        // cleared.
        if (application == null || languageModel == null || languageModel.getLocale() == null) {
            return;
        }
        Resources resources = application.getResources();
        Configuration configuration = resources.getConfiguration();
        // The locale is set on the configuration object here, but it reaches the resources only at
        // updateConfiguration, which runs after the choice has been saved.
        configuration.locale = languageModel.getLocale();
        AppCollectedInfoUtil.setsLanguageSetting(languageModel.getLanguage());
        saveAppLanguageSetting(languageModel);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        DatabaseCache.getInstance().initContext(application.getApplicationContext());
        // Each table is deleted in its own try block, so an SQLiteException on one table is
        // swallowed and the remaining tables are still cleared.
        try {
            SQLiteOpenManager.getInstance().doDeleteDataAction("_category_alls", null, null);
        } catch (SQLiteException e) {
        }
        try {
            SQLiteOpenManager.getInstance().doDeleteDataAction("_category_muti_mobile_post", null, null);
        } catch (SQLiteException e) {
        }
        try {
            SQLiteOpenManager.getInstance().doDeleteDataAction("tb_category_alls", null, null);
        } catch (SQLiteException e) {
        }
        try {
            SQLiteOpenManager.getInstance().doDeleteDataAction("tb_category_muti_mobile_post", null, null);
        } catch (SQLiteException e) {
        }
    }

    /**
     * verify language required could be supported by server
     */
    public static boolean ifLanguageCanBeServerSupport(Locale language,Context context){
        // Lowercases the locale's code before delegating, because the String overload compares
        // codes exactly.
        return ifLanguageCanBeServerSupport(language.getLanguage().toLowerCase(), context);
    }

    /**
     * verify language required could be supported by server
     */
    public static boolean ifLanguageCanBeServerSupport(String language,Context context){
        // English is accepted at once without reading the cache. Any other code must already be
        // lowercase to match, since only the server entries are lowercased.
        if(TextUtils.equals(language,LanguageEnum.getInstance().getLangModelDefault().getLocale().getLanguage().toLowerCase())){
            return true;
        }else {
            // The server list is read from a JSON string cached under this key; a parse failure is
            // swallowed and leaves the list null.
            String cacheJsonString=AppCacheSharedPreferences.getCacheString(context,"_sp_server_return_support_languages_v440");
            ArrayList<LanguageSupport> serverLanguageSupports=null;
            try {
               serverLanguageSupports= JsonUtil.parseList(cacheJsonString,LanguageSupport.class);
            }catch (Exception e){}
            // A missing, empty or unparseable cached list makes every language other than English
            // unsupported.
            if(serverLanguageSupports!=null&&!serverLanguageSupports.isEmpty()){
                for(int i=0,l=serverLanguageSupports.size();i<l;i++){
                    if(language.equals(serverLanguageSupports.get(i).getLanguage().toLowerCase())){
                        return true;
                    }
                }
                return false;
            }else {
                return false;
            }
        }
    }

}
