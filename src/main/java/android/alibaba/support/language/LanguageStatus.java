/*
 * Lazily created singleton that holds two lists. One is the fixed in-app languages, Spanish and
 * Russian, which LanguageEnum copies when it is built. The other is a server language list that
 * can be reset, added to with replacement by code, and marked ready per code.
 */
package android.alibaba.support.language;

import java.util.ArrayList;
import java.util.Locale;

/**
 * supported languages by system
 */
public class LanguageStatus {

    private ArrayList<LanguageSetModel> appInsideLangs ; // inside support languages
    /**
     * Holds at most one entry per language code, because addServerlangs removes any earlier entry
     * with the same code.
     */
    private ArrayList<LanguageSetModel> appServerLangs = new ArrayList<LanguageSetModel>(); // server support languages
    private static LanguageStatus instance;

    public LanguageStatus (){
        appInsideLangs= new ArrayList<LanguageSetModel>();

        // Spanish carries the country ES, while Russian has an empty country.
        appInsideLangs.add(new LanguageSetModel("es","español",new Locale("es","ES")));
        appInsideLangs.add(new LanguageSetModel("ru","русский",new Locale("ru","")));
    }


    public static LanguageStatus getInstance() {
        if (instance == null) {
            instance = new LanguageStatus();
        }

        return instance;
    }

    public ArrayList<LanguageSetModel> getInsideLangs() {
        return appInsideLangs;
    }

    /**
     * Discards every server entry, including their ready flags.
     */
    public void initSeverLangs() {
        appServerLangs = new ArrayList<LanguageSetModel>();
    }

    public void addServerlangs(LanguageSetModel lsm) {

        if (lsm != null) {
            // count tracks the index of the current element. The loop breaks right after the
            // removal, because continuing the for-each over the modified list would throw
            // ConcurrentModificationException.
            int count = 0;
            for (LanguageSetModel langSetModel : appServerLangs) {
                if (langSetModel.getLanguage().equals(lsm.getLanguage())) {
                    appServerLangs.remove(count);
                    break;
                }
                count++;
            }
            // Always appended at the end, so replacing an existing code moves that entry to the
            // back. A null argument is ignored.
            appServerLangs.add(lsm);
        }
    }

    /**
     * Marks only the first entry with the same code as ready; a code that is not in the list
     * changes nothing.
     */
    public void setSeverLangReady(LanguageSetModel lsm) {
        for (LanguageSetModel langSetModel : appServerLangs) {
            if (langSetModel.getLanguage().equals(lsm.getLanguage())) {
                langSetModel.setReady(true);
                break;
            }
        }
    }

}
