/*
 * Pairs a translation state code with the translated text. The state is TRANSLATE_NONE (0) when
 * not given, and the content stays null unless supplied.
 */
package android.alibaba.hermes.im.model;

public class TranslateInfo {
    /**
     * States run from 0 to 4; nothing here checks that setState receives one of them.
     */
    public static final int TRANSLATE_NONE = 0;
    public static final int TRANSLATE_TRANSLATING = 1;
    public static final int TRANSLATE_TRANSLATE_SUCCESS = 2;
    public static final int TRANSLATE_TRANSLATE_FAILED = 3;
    public static final int TRANSLATE_TRANSLATE_UNSUPPORTED = 4;

    private String mContent;
    private int mState;

    public TranslateInfo() {

    }

    public TranslateInfo(int state) {
        mState = state;
    }

    public TranslateInfo(int state, String translateContent) {
        mState = state;
        mContent = translateContent;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }
}
