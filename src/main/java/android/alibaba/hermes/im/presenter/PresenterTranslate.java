/*
 * Declares the contract for translating chat messages: resetting or posting message lists,
 * reporting per-message TranslateInfo, choosing a target language and switching automatic
 * translation per Context. Callers register listeners to get updated message lists and
 * auto-translation state changes, and remove them with the matching methods.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.model.TranslateInfo;
import android.alibaba.openatm.model.ImMessage;
import android.content.Context;

import java.util.ArrayList;

public interface PresenterTranslate {

    /**
     * Language codes offered as targets; LANG_UNSUPPORTED is a marker value rather than a language
     * code.
     */
    String LANG_SPANISH = "es";
    String LANG_RUSSIA = "ru";
    String LANG_ENGLISH = "en";
    String LANG_UNSUPPORTED = "unsupported";

    void resetTranslate(ArrayList<ImMessage> newData);

    /**
     * 设置自动翻译开关
     */
    void setEnableAutoTranslation(Context context, boolean isEnable);

    /**
     * 获取当前自动翻译状态
     */
    boolean isEnableAutoTranslation(Context context);

    void post(ArrayList<ImMessage> data);

    /**
     * Takes a language string such as one of the constants above.
     */
    void focusLanguage(String language);

    void addTranslateUpdateListener(OnTranslateUpdateListener listener);

    void removeTranslateUpdateListener(OnTranslateUpdateListener listener);

    void addAutoTranslationStateChangeListener(OnAutoTranslationStateChangeListener listener);

    void removeAutoTranslationStateChangeListener(
        OnAutoTranslationStateChangeListener listener);

    /**
     * Returns the translation state kept for one message.
     */
    TranslateInfo getTranslateState(ImMessage message);

    String getTargetLanguage();

    interface OnTranslateUpdateListener {
        /**
         * Receives the whole message list after translations change, not just the changed
         * messages.
         */
        void onTranslateUpdated(ArrayList<ImMessage> data);
    }

    /**
     * 自动翻译开关
     */
    interface OnAutoTranslationStateChangeListener {
        void onAutoTranslationStateChanged(boolean state);
    }
}
