/*
 * Keeps a lazily created registry that maps language codes to LanguageSetModel. It is seeded with
 * English and then with each built-in language that LanguageStatus supplies. Callers can look up,
 * add or list entries, and the default lookup always asks for the "en" key.
 */
package android.alibaba.support.language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageEnum {
    /**
     * Keyed by language code, so addLanguage with a code that is already present replaces the
     * earlier model.
     */
    HashMap<String, LanguageSetModel> supportLanguages = new HashMap<String, LanguageSetModel>();
    private static LanguageEnum instance;

    public LanguageEnum (){
        supportLanguages.put("en",new LanguageSetModel("en","English", Locale.ENGLISH));
        ArrayList<LanguageSetModel> insideLangs = LanguageStatus.getInstance().getInsideLangs(); // inside support languages

        for(LanguageSetModel lang: insideLangs){
            supportLanguages.put(lang.getLanguage(),lang);
        }
    }

    public static LanguageEnum getInstance() {
        if (instance == null) {
            instance = new LanguageEnum();
        }
        return instance;
    }

    public LanguageSetModel getLangModelDefault(){
        return supportLanguages.get("en");
    }

    public LanguageSetModel getLangModelByName(String name){
        return supportLanguages.get(name);
    }

    public void addLanguage(String name, LanguageSetModel langSetModel){
        supportLanguages.put(name,langSetModel);
    }

    public ArrayList<LanguageSetModel> getSupportLanguage(){
        ArrayList<LanguageSetModel> langs = new ArrayList<LanguageSetModel>();

        for (Map.Entry<String, LanguageSetModel> entry: supportLanguages.entrySet()){
            // Each value is inserted at index 0, so the list is the HashMap iteration order
            // reversed. That order is neither alphabetical nor insertion order.
            langs.add(0,entry.getValue());
        }
        return langs;
    }

}
