/*
 * Serializable outcome of translating one text, holding the translated string, a resultCode drawn
 * from the constants below, and a message.
 */
package android.alibaba.support.language.sdk.pojo;

import java.io.Serializable;

public class TranslatedItem implements Serializable {

    public static final int RESULT_FAILED = -1;
    public static final int RESULT_UNSUPPORTED = 0;
    public static final int RESULT_OK = 1;

    public String translateText;

    //1:ok 0:unsupported -1:failed
    public int resultCode;

    public String resultMessage;

}
