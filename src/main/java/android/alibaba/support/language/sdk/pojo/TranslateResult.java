/*
 * Serializable batch translation result holding a success flag, an overall flag and a list of
 * TranslatedItem entries.
 */
package android.alibaba.support.language.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class TranslateResult implements Serializable{
    
    /**
     * Codes stored in flag.
     */
    public static final int FLAG_ALL_FAILED = -1;
    public static final int FLAG_PART_SUCCESS = 0;
    public static final int FLAG_ALL_SUCCESS = 1;
    
    public boolean success;
    public int flag;
    public ArrayList<TranslatedItem> translatedItems;
}
