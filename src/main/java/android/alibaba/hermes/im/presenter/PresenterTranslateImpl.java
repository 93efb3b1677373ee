/*
 * Manages machine-translation state for chat messages through one process-wide instance. That
 * instance picks a target language and keeps each message's TranslateInfo in two places: a
 * 64-entry memory cache keyed by message id, and storage reached through BizTranslation. post()
 * starts a TranslateTask on a copy of the messages. The task first marks digit-only messages as
 * done with their own text, gives the rest state 1 and publishes them, then calls the translation
 * service and writes the results back by list position. Update listeners are told which messages
 * changed, first during progress and again when a task ends. resetTranslate() runs a ResetTask
 * that puts every given message back to state 0, and getTranslateState() reads the cache before
 * falling back to storage.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.model.TranslateInfo;
import android.alibaba.hermes.im.sdk.biz.BizTranslation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.language.LanguageSettingUtil;
import android.alibaba.support.language.sdk.pojo.TranslateResult;
import android.alibaba.support.language.sdk.pojo.TranslatedItem;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;

import unnamed.WeakAsyncTask;

/**
 * Obtained only through getInstance(), since the constructor is private; the fields below are
 * shared by every caller and by the tasks that run in the background.
 */
public class PresenterTranslateImpl implements PresenterTranslate {
    private static PresenterTranslateImpl sInstance;

    /**
     * Starts false for the single instance, and only setEnableAutoTranslation changes it; the
     * value lives in memory only.
     */
    private boolean mAutoTranslation = false;
    /**
     * When non-empty, this wins over the app and system language in getTargetLanguage() and is not
     * checked against es, en or ru. Passing null or an empty string returns to that fallback
     * chain.
     */
    private String mFocusLanguage;

    /**
     * Plain lists, so adding the same listener twice makes it notified twice, and remove drops
     * only one occurrence.
     */
    private ArrayList<OnTranslateUpdateListener> mTranslateUpdateListeners = new ArrayList<OnTranslateUpdateListener>();
    private ArrayList<OnAutoTranslationStateChangeListener> mAutoTranslationStateChangeListeners = new ArrayList<OnAutoTranslationStateChangeListener>();

    /**
     * Holds at most 64 message ids, and getTranslateState() reloads an evicted or missing entry
     * from storage. The tasks change cached TranslateInfo objects in place, so anyone holding an
     * instance returned while it was cached sees later state changes.
     */
    private LruCache<String, TranslateInfo> mTranslateCache = new LruCache<String, TranslateInfo>(64);

    private PresenterTranslateImpl() {

    }

    /**
     * synchronized so two first calls on different threads cannot create two instances.
     */
    public static synchronized PresenterTranslate getInstance() {
        if (sInstance == null) {
            sInstance = new PresenterTranslateImpl();
        }
        return sInstance;
    }

    @Override
    public void focusLanguage(String language) {
        mFocusLanguage = language;
    }

    @Override
    public boolean isEnableAutoTranslation(Context context) {
        return mAutoTranslation;
    }

    @Override
    public void setEnableAutoTranslation(Context context, boolean enabled) {
        mAutoTranslation = enabled;
        // Listeners are notified on every call, even when the value is the same as before.
        notifyAutoTranslationStateChanged(enabled);
    }

    @Override
    public void addTranslateUpdateListener(OnTranslateUpdateListener l) {
        mTranslateUpdateListeners.add(l);
    }

    @Override
    public void removeTranslateUpdateListener(OnTranslateUpdateListener l) {
        mTranslateUpdateListeners.remove(l);
    }

    @Override
    public void addAutoTranslationStateChangeListener(OnAutoTranslationStateChangeListener l) {
        mAutoTranslationStateChangeListeners.add(l);
    }

    @Override
    public void removeAutoTranslationStateChangeListener(OnAutoTranslationStateChangeListener l) {
        mAutoTranslationStateChangeListeners.remove(l);
    }

    @Override
    public void post(ArrayList<ImMessage> talkingMessages) {
        if (talkingMessages != null && !talkingMessages.isEmpty()) {
            // The copy matters because TranslateTask removes digit-only messages from its own
            // list; without it, the caller's list would shrink. The target language is fixed here,
            // so a later focusLanguage() call does not change this batch.
            new TranslateTask(this, new ArrayList<ImMessage>(talkingMessages), getTargetLanguage()).execute(2, new String[0]);
        }
    }

    @Override
    public void resetTranslate(ArrayList<ImMessage> talkingMessages) {
        if (talkingMessages != null && !talkingMessages.isEmpty()) {
            // Unlike post(), the caller's list is passed as is, so ResetTask iterates over and
            // later reports that same list object.
            new ResetTask(talkingMessages).execute(2, new String[0]);
        }
    }

    @Override
    public String getTargetLanguage() {
        String targetLan;

        // The order is focus language, then app language, then system locale, each lowercased and
        // checked against es, en and ru. For example, with no focus language, app language fr and
        // system language EN, the app switch falls through and the system switch returns en.
        if (!TextUtils.isEmpty(mFocusLanguage)) {
            targetLan = mFocusLanguage;
        } else {
            // 获取应用语言设置
            String appLanguage = getAppLanguage();
            if (!TextUtils.isEmpty(appLanguage)) {
                switch (appLanguage.toLowerCase()) {
                    case "es":
                        return "es";
                    case "en":
                        return "en";
                    case "ru":
                        return "ru";
                    default:
                        break;
                }
            }
            // 系统语言设置
            String systemLanguage = getSystemLanguage();
            if (!TextUtils.isEmpty(systemLanguage)) {
                switch (systemLanguage.toLowerCase()) {
                    case "es":
                        return "es";
                    case "en":
                        return "en";
                    case "ru":
                        return "ru";

                    default:
                        break;
                }
            }
            // 不支持的语言
            targetLan = "unsupported";
        }

        return targetLan;
    }

    @Override
    public TranslateInfo getTranslateState(ImMessage message) {
        TranslateInfo translateState;

        // Messages that are null or have an empty id are never looked up or cached; they get a new
        // TranslateInfo(0).
        if (message != null && !TextUtils.isEmpty(message.getId())) {
            translateState = mTranslateCache.get(message.getId());
            if (translateState == null) {
                translateState = BizTranslation.getInstance().getMessageTranslateInfo(message.getId());

                // Only entries found in storage are cached. A miss returns a new TranslateInfo(0)
                // that is not stored, so the next call asks BizTranslation again.
                if (translateState != null) {
                    mTranslateCache.put(message.getId(), translateState);
                } else {
                    translateState = new TranslateInfo(0);
                }
            }
        } else {
            translateState = new TranslateInfo(0);
        }

        return translateState;
    }

    private String getAppLanguage() {
        // The code returned here is lowercased and compared in getTargetLanguage().
        return LanguageSettingUtil.getAppLanguageSetting().getLanguage();
    }

    private String getSystemLanguage() {
        // Reads the system-wide configuration from Resources.getSystem(), not this app's
        // resources.
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    void notifyTranslateStateUpdated(ArrayList<ImMessage> messages) {
        // The size is read once before the loop, so a listener added during a callback is not
        // called in this round.
        for (int i = 0, size = mTranslateUpdateListeners.size(); i < size; i++) {
            mTranslateUpdateListeners.get(i).onTranslateUpdated(messages);
        }
    }

    void notifyAutoTranslationStateChanged(boolean isOpen) {
        for (int i = 0, size = mAutoTranslationStateChangeListeners.size(); i < size; i++) {
            mAutoTranslationStateChangeListeners.get(i).onAutoTranslationStateChanged(isOpen);
        }
    }

    /**
     * Writes storage only and leaves the cache entry unchanged.
     */
    void updateMessageTranslateState(ImMessage message, int state, String content) {
        BizTranslation.getInstance().updateMessageTranslateInfo(
                message.getId(), state, content);
    }

    /**
     * Inner class, so it reads and fills the outer mTranslateCache directly while running in the
     * background.
     */
    public class TranslateTask extends WeakAsyncTask<ArrayList<ImMessage>, String, TranslateResult, PresenterTranslateImpl> {
        /**
         * Owned by the task. doInBackground removes digit-only messages from it, so afterwards it
         * holds only the messages that go to the service.
         */
        ArrayList<ImMessage> mTalkingMessages;
        String mTargetLang;

        public TranslateTask(PresenterTranslateImpl owner, ArrayList<ImMessage> messages, String targetLang) {
            super(owner);
            mTalkingMessages = messages;
            mTargetLang = targetLang;
        }

        @Override
        protected TranslateResult doInBackground(PresenterTranslateImpl translate, String... params) {
            // 过滤所有数字
            ArrayList<ImMessage> digitalMessages = new ArrayList<ImMessage>();
            // A message whose content is all digits, for example 12345, skips the service and gets
            // state 2 with its own text. Empty content does not count as digits and goes on toward
            // translation.
            for (int i = 0, size = mTalkingMessages.size(); i < size; i++) {
                ImMessage message = mTalkingMessages.get(i);
                String content = message.getMessageElement().content();
                if (!TextUtils.isEmpty(content) && TextUtils.isDigitsOnly(content)) {
                    digitalMessages.add(message);

                    translate.updateMessageTranslateState(message, 2, content);
                }
            }

            if (!digitalMessages.isEmpty()) {
                // Removing these first keeps the remaining list and the strings sent to the
                // service in the same order. The result handlers rely on that order when they
                // match items by index.
                mTalkingMessages.removeAll(digitalMessages);
                onCompleteTranslateWithOriginalContent(digitalMessages);
                // Listeners see the digit-only messages before the service call starts.
                publishProgress(digitalMessages);
            }

            // 过滤之后依然有数据要进行翻译
            TranslateResult translateResult = null;
            if (!mTalkingMessages.isEmpty()) {
                // For an unsupported language, each message gets state 4 in memory with its
                // original text as content. Nothing is written to storage or published until
                // onPostExecute.
                if (TextUtils.equals(mTargetLang, "unsupported")) {
                    // 不支持语言的国家，填充 “不支持翻译”
                    updateMemoryMessageTranslateState(mTalkingMessages, 4);
                } else {
                    // 占位符
                    updateDatabaseMessageTranslateState(mTalkingMessages, 1);
                    // Publishing here lets listeners redraw with state 1 before the request runs.
                    publishProgress(mTalkingMessages);

                    // strings[i] is the content of mTalkingMessages.get(i), and both result
                    // handlers depend on this index pairing.
                    ArrayList<String> strings = new ArrayList<String>();
                    for (int i = 0, size = mTalkingMessages.size(); i < size; i++) {
                        strings.add(mTalkingMessages.get(i).getMessageElement().content());
                    }
                    try {
                        translateResult = BizTranslation.getInstance()
                                .getTranslateMessage(strings, mTargetLang);
                        // A null result writes state 0 with null content to storage for every
                        // message, while memory gets state 3 with each message's original text.
                        if (translateResult != null) {
                            // Both branches do the same work; each item's resultCode, not this
                            // flag, decides the state of its message.
                            switch (translateResult.flag) {
                                case 0:
                                case 1:
                                    // 获取到翻译结果（更新数据库）
                                    updateDatabaseMessageTranslateState(mTalkingMessages, translateResult);
                                    // （更新内存）
                                    updateMemoryMessageTranslateState(mTalkingMessages, translateResult);
                                    break;
                                default:
                                    // 获取到翻译结果（异常数据）（更新数据库）
                                    updateDatabaseMessageTranslateState(mTalkingMessages, translateResult);
                                    // （更新内存）
                                    updateMemoryMessageTranslateState(mTalkingMessages, translateResult);
                                    break;
                            }
                        } else {
                            // 翻译接口异常
                            updateDatabaseMessageTranslateState(mTalkingMessages, null);
                            // （更新内存）
                            updateMemoryMessageTranslateState(mTalkingMessages, 3);
                        }
                    } catch (Exception e) {
                        // An exception from the service or from the handlers is treated like a
                        // null result, and translateResult is cleared so onPostExecute receives
                        // null.
                        e.printStackTrace();
                        // 翻译接口异常
                        updateDatabaseMessageTranslateState(mTalkingMessages, null);
                        // （更新内存）
                        updateMemoryMessageTranslateState(mTalkingMessages, 3);
                        translateResult = null;
                    }
                }
            }

            // Returns null on every path except a non-null service result.
            return translateResult;
        }

        @Override
        protected void onProgressUpdate(PresenterTranslateImpl translate, ArrayList<ImMessage>... values) {
            super.onProgressUpdate(translate, values);
            // Each published list is forwarded as its own notification.
            if (values == null || values.length < 1) {
                return;
            }

            for (int i = 0; i < values.length; i++) {
                translate.notifyTranslateStateUpdated(values[i]);
            }
        }

        @Override
        protected void onPostExecute(PresenterTranslateImpl translate, TranslateResult translateResult) {
            super.onPostExecute(translate, translateResult);
            // Reports only the messages left after digit filtering, since the digit-only ones were
            // already reported through progress. For an unsupported language, this is the first
            // notification of the batch.
            translate.notifyTranslateStateUpdated(mTalkingMessages);
        }

        /**
         * Sets the given state and copies each message's own text into content, creating cache
         * entries as needed; storage is not touched.
         */
        private void updateMemoryMessageTranslateState(ArrayList<ImMessage> messages, int state) {
            if (messages != null && !messages.isEmpty()) {
                // 更新内存
                ImMessage message;
                TranslateInfo translateState;
                for (int i = 0, size = messages.size(); i < size; i++) {
                    message = messages.get(i);
                    translateState = mTranslateCache.get(message.getId());

                    if (translateState == null) {
                        translateState = new TranslateInfo();
                        mTranslateCache.put(message.getId(), translateState);
                    }

                    translateState.setState(state);
                    translateState.setContent(message.getMessageElement().content());
                }
            }
        }

        /**
         * Writes state 2 with the original text to memory, then to storage using the values read
         * back from that TranslateInfo.
         */
        private void onCompleteTranslateWithOriginalContent(ArrayList<ImMessage> digitalMessages) {
            if (digitalMessages == null || digitalMessages.isEmpty()) {
                return;
            }

            // 更新内存
            ImMessage message;
            TranslateInfo translateState;
            for (int i = 0, size = digitalMessages.size(); i < size; i++) {
                message = digitalMessages.get(i);
                translateState = mTranslateCache.get(message.getId());

                if (translateState == null) {
                    translateState = new TranslateInfo();
                    mTranslateCache.put(message.getId(), translateState);
                }

                translateState.setState(2);
                translateState.setContent(message.getMessageElement().content());

                // 更新数据库
                BizTranslation.getInstance().updateMessageTranslateInfo(message.getId(),
                        translateState.getState(), translateState.getContent());
            }
        }

        /**
         * Updates both layers despite the name: the cache entry gets the state with null content,
         * then storage receives the same pair.
         */
        private void updateDatabaseMessageTranslateState(ArrayList<ImMessage> messages, int state) {
            if (messages != null && !messages.isEmpty()) {
                // 更新内存
                ImMessage message;
                TranslateInfo translateState;
                for (int i = 0, size = messages.size(); i < size; i++) {
                    message = messages.get(i);
                    translateState = mTranslateCache.get(message.getId());

                    if (translateState == null) {
                        translateState = new TranslateInfo();
                        mTranslateCache.put(message.getId(), translateState);
                    }

                    translateState.setState(state);
                    translateState.setContent(null);

                    // 更新数据库
                    BizTranslation.getInstance().updateMessageTranslateInfo(message.getId(),
                            translateState.getState(), translateState.getContent());
                }
            }
        }

        /**
         * Maps results to storage by position. Item i with resultCode 1 stores state 2 and its
         * translated text; any other code, a missing item or a null result stores state 0 with
         * null content. For example, three messages with two items coded 1 and 0 give (2, text),
         * (0, null), (0, null).
         */
        private void updateDatabaseMessageTranslateState(ArrayList<ImMessage> messages,
                TranslateResult translateResult) {
            if (messages != null && !messages.isEmpty()) {
                ImMessage message;
                for (int i = 0, size = messages.size(); i < size; i++) {
                    message = messages.get(i);
                    // 更新数据库
                    int databaseState = 0;
                    String databaseContent = null;
                    if (translateResult != null
                            && translateResult.translatedItems != null
                            && !translateResult.translatedItems.isEmpty()
                            && i < translateResult.translatedItems.size()) {
                        switch (translateResult.translatedItems.get(i).resultCode) {
                            case 1:
                                databaseState = 2;
                                databaseContent = translateResult.translatedItems.get(i).translateText;
                                break;
                            default:
                                break;
                        }
                    }
                    BizTranslation.getInstance().updateMessageTranslateInfo(message.getId(),
                            databaseState, databaseContent);
                }
            }
        }

        /**
         * Maps results to memory by position: resultCode -1 and unknown codes give state 3, 0
         * gives state 4, and 1 gives state 2 with the translated text; otherwise content is null.
         * A message with no matching item is removed from the cache, so getTranslateState()
         * reloads it from storage, where the storage pass run just before has written state 0.
         */
        private void updateMemoryMessageTranslateState(ArrayList<ImMessage> messages,
                TranslateResult translateResult) {
            if (messages != null && !messages.isEmpty()) {
                ImMessage message;
                TranslateInfo translateState;
                for (int i = 0, size = messages.size(); i < size; i++) {
                    message = messages.get(i);
                    // 更新内存
                    if (translateResult != null
                            && translateResult.translatedItems != null
                            && !translateResult.translatedItems.isEmpty()
                            && i < translateResult.translatedItems.size()) {
                        TranslatedItem item = translateResult.translatedItems.get(i);
                        translateState = mTranslateCache.get(message.getId());

                        if (translateState == null) {
                            translateState = new TranslateInfo();
                            mTranslateCache.put(message.getId(), translateState);
                        }
                        switch (item.resultCode) {
                            case -1:
                                translateState.setContent(null);
                                translateState.setState(3);
                                break;
                            case 0:
                                translateState.setContent(null);
                                translateState.setState(4);
                                break;
                            case 1:
                                translateState.setContent(translateResult.translatedItems.get(i).translateText);
                                translateState.setState(2);
                                break;
                            default:
                                translateState.setContent(null);
                                translateState.setState(3);
                                break;
                        }
                    } else {
                        mTranslateCache.remove(message.getId());
                    }
                }
            }
        }
    }

    /**
     * Plain AsyncTask inner class, so it holds the outer instance and calls
     * notifyTranslateStateUpdated on it directly.
     */
    public class ResetTask extends AsyncTask<String, Void, String> {
        ArrayList<ImMessage> mTalkingMessages;

        public ResetTask(ArrayList<ImMessage> talkingMessages) {
            mTalkingMessages = talkingMessages;
        }

        @Override
        protected String doInBackground(String... params) {
            // Null entries are skipped. Each other message gets state 0 with null content in
            // storage and in memory, and the cache entry is created if needed so that
            // getTranslateState() finds the reset value without reading storage.
            for (int i = 0, size = mTalkingMessages.size(); i < size; i++) {
                ImMessage message = mTalkingMessages.get(i);

                if (message != null) {
                    BizTranslation.getInstance().updateMessageTranslateInfo(
                            message.getId(), 0, null);

                    TranslateInfo translateInfo = mTranslateCache.get(message.getId());

                    if (translateInfo == null) {
                        translateInfo = new TranslateInfo();
                        mTranslateCache.put(message.getId(), translateInfo);
                    }

                    translateInfo.setState(0);
                    translateInfo.setContent(null);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Notifies with the full list, including any null entries skipped above.
            notifyTranslateStateUpdated(mTalkingMessages);
        }
    }

}
