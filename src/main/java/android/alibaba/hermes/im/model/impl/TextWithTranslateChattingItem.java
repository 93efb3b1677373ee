/*
 * Displays a text chat message with a second line showing its translation status, and animates
 * that line while a translation is pending. onBindView reads the message's TranslateInfo state
 * from mPresenterTranslate and chooses the second line's text and failure icon from it. State 1
 * starts AnimTask, a Handler-posted Runnable that redraws a dotted label every 250 ms and reposts
 * itself while the state stays 1. mHandler, mAnimTask and mDot are shared by the bind, the start
 * and stop methods and the task, so each bind stops any earlier task before deciding whether to
 * start one. Long-pressing offers copy, a reset entry and an auto-translation toggle, with a
 * one-time notice dialog on switching it on.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.TranslateInfo;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.util.SmilyUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.base.dialog.DialogMultiChoiceList;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TextWithTranslateChattingItem extends ContactsChattingItem {

    /**
     * Largest number of dots in the pending label; each frame pads its dots with spaces up to this
     * width.
     */
    public static final int MAX_DOT = 3;
    private int colorWhite;
    private int colorGrey;
    /**
     * Dots in the next animation frame, cycling 0 to MAX_DOT; reset to 0 whenever an animation
     * starts.
     */
    private int mDot;
    /**
     * Created on the first animation, bound to the calling thread's looper, then reused for later
     * tasks of this item.
     */
    private Handler mHandler;
    /**
     * The current task, or null; stopTranslationAnimation needs it to cancel queued frames and
     * remove its attach listener.
     */
    private AnimTask mAnimTask;

    public TextWithTranslateChattingItem(Context context, ImMessage msg, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isSentMsg) {
        super(context, msg, type, presenterChat, pageTrackInfo, isSentMsg);
        colorWhite = context.getResources().getColor(R.color.color_standard_N1_1);
        colorGrey = context.getResources().getColor(R.color.color_standard_N2_4);
    }

    @Override
    public void onBindView(View view, ImMessage data, boolean isSentMsg) {
        TextView tv_def = (TextView) view.findViewById(R.id.textview);
        TextView tv_translated = (TextView) view.findViewById(R.id.textview_translated);
        View divider = view.findViewById(R.id.translate_divider);

        // Icon for the failure and unsupported lines: the white variant for sent messages, the
        // black one for received ones.
        int drawable = R.drawable.ic_translate_failed_white;
        if (isSentMsg) {
            tv_def.setTextColor(colorWhite);
            tv_translated.setTextColor(colorWhite);
            divider.setBackgroundColor(colorWhite);
            drawable = R.drawable.ic_translate_failed_white;
        } else {
            tv_def.setTextColor(colorGrey);
            tv_translated.setTextColor(colorGrey);
            drawable = R.drawable.ic_translate_failed_black;
            divider.setBackgroundColor(colorGrey);
        }

        // Stopping first means a reused row never keeps animating for its previous message, and a
        // rebind of the same message restarts from zero dots.
        stopTranslationAnimation();
        TranslateInfo translateInfo = mPresenterTranslate.getTranslateState(data);
        // A message with no TranslateInfo counts as state 0, leaving translatedTxt null so the
        // second line repeats the original text.
        int state = 0;
        if(null != translateInfo){
            state = translateInfo.getState();
        }

        String translatedTxt = null;
        // 1: translating, 2: translated, 3: translation failed, 4: language not supported
        switch(state){
            case 0:
                break;
            case 1:
                // The posted task runs on a later pass of the handler's looper, so its first
                // dotted frame replaces the original text the code below writes into this view.
                translatedTxt = null;
                tv_translated.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                startTranslatingAnimation(tv_translated);
                break;
            case 2:
                // If the translated content is empty, the check below shows the original text
                // instead.
                translatedTxt = translateInfo.getContent();
                tv_translated.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 3:
                // Failure and unsupported states show a fixed message string with the icon on the
                // left; states 1 and 2 clear any icon left by an earlier bind.
                translatedTxt = mContext.getString(R.string.messenger_msg_translated);
                tv_translated.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
                break;
            case 4:
                translatedTxt = mContext.getString(R.string.messenger_language_unspported);
                tv_translated.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
                break;
            default:
        }

        String txt = data.getMessageElement().content();
        // Both lines are set only when the original content is non-empty; otherwise neither view's
        // text changes, even in states 2 to 4.
        if (!TextUtils.isEmpty(txt)) {
            txt = replaceNewLineCode(txt);

            tv_def.setText(SmilyUtils.getInstance(mContext).getSmilySpan(txt));

            // A null or empty translatedTxt, as in states 0 and 1, makes the second line repeat
            // the normalised original text.
            if(TextUtils.isEmpty(translatedTxt)){
                tv_translated.setText(SmilyUtils.getInstance(mContext).getSmilySpan(txt));
            }else{
                tv_translated.setText(SmilyUtils.getInstance(mContext).getSmilySpan(translatedTxt));
            }
        }
    }

    /**
     * Callers stop any earlier task first, as onBindView does, because mAnimTask is replaced here
     * and only the newest task can later be cancelled.
     */
    private void startTranslatingAnimation(TextView tv){
        if(null == mHandler){
            mHandler = new Handler();
        }

        mDot = 0;
        mAnimTask = new AnimTask(tv);
        mHandler.post(mAnimTask);
    }

    private void stopTranslationAnimation(){
        if(null != mHandler){
            // Removing the queued frame also ends the self-reposting chain.
            mHandler.removeCallbacks(mAnimTask);
        }
        if(null != mAnimTask){
            // Unhooking the listener keeps the old text view, when detached later, from stopping a
            // task that belongs to a newer bind.
            mAnimTask.mTextView.removeOnAttachStateChangeListener(mAnimTask.mAttachListener);
        }
        mAnimTask = null;
    }

    private String replaceNewLineCode(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return "";
        }

        // Replacing CRLF before lone CR turns each CRLF into one LF: "x\r\ny" becomes "x\ny", not
        // two line breaks.
        return txt.replace("\r\n", "\n").replace("\r", "\n");
    }

    @Override
    public void onItemLongClick(View v, int index) {
        super.onItemLongClick(v, index);
        if (null != mMessage) {
            ArrayList<String> headers = new ArrayList<String>();
            headers.add(mContext.getString(R.string.common_copy));
            // Entry order fixes positions: 0 copy, 1 the untranslate entry, 2 the auto-translation
            // toggle, added only for received messages when translation is enabled.
            if (mHermesModuleOptions.isEnableTranslate()) {
                headers.add(mContext.getString(R.string.messenger_toolbar_untranslate));
                if (!isSentMessage()) {
                    if (mPresenterTranslate.isEnableAutoTranslation(mContext)) {
                        headers.add(mContext.getString(R.string.messenger_toobar_translatingoff));
                    } else {
                        headers.add(mContext.getString(R.string.messenger_toobar_translatingon));
                    }
                }
            }
            // show context dialog
            new DialogContextMenu(mContext).setMenuArray(headers).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0: {
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(mMessage.getMessageElement().content());
                            break;
                        }
                        case 1: {
                            ArrayList<ImMessage> messageList = new ArrayList<>(1);
                            messageList.add(mMessage);
                            // Hands the one-element list to resetTranslate and logs
                            // SingleTranslateReset with an empty value.
                            mPresenterTranslate.resetTranslate(messageList);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),
                                    "SingleTranslateReset", "", 0);
                            break;
                        }
                        case 2: {
                            // b is the setting before the click; the inverse is stored, and open
                            // logs Y when it was off and is now on.
                            boolean b = mPresenterTranslate.isEnableAutoTranslation(mContext);
                            mPresenterTranslate.setEnableAutoTranslation(mContext, !b);
                            Map<String, String> parmas = new HashMap<String, String>(3);
                            parmas.put("open", b ? "N" : "Y");
                            parmas.put("targetLang", mPresenterTranslate.getTargetLanguage());
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),
                                    "AutoTranslationItem", parmas, 0);
                            if (!b) {
                                // The notice follows only a switch to on, and only while its
                                // cached flag is still true.
                                showTranslateNotice();
                            }
                            break;
                        }
                    }
                }
            }).show();

        }
    }

    private void showTranslateNotice() {
        // Reads and writes the same InputView / _flag_translation_dialog cache entry, defaulting
        // to true, as the notice in TextChattingItem.
        if (AppCacheSharedPreferences.getCacheBoolean(mContext, "InputView", "_flag_translation_dialog", true)) {

            StringBuilder builder = new StringBuilder();
            builder.append(mContext.getString(R.string.messenger_translation_notice1)).append("\n\n");
            builder.append(mContext.getString(R.string.messenger_translation_notice2)).append("\n\n");
            builder.append(mContext.getString(R.string.messenger_translation_notice3));

            DialogMultiChoiceList dialogMultiChoiceList = new DialogMultiChoiceList(mContext);
            dialogMultiChoiceList.title(mContext.getString(R.string.messenger_translation_notification));

            dialogMultiChoiceList.setTextContent(builder.toString());

            dialogMultiChoiceList.setConfirmLabel(mContext.getString(R.string.messenger_translation_aware_notice));

            dialogMultiChoiceList.setCancelLabel("");

            String[] items = new String[1];
            items[0] = mContext.getString(R.string.messenger_translation_no_notice);
            dialogMultiChoiceList.items(items);
            dialogMultiChoiceList.setOnMultiChoiceListener(new DialogMultiChoiceList.OnMultiChoiceListener() {
                @Override
                public void onSelected(Dialog dialog, Integer[] indexes, CharSequence[] texts) {
                    StringBuilder sb = new StringBuilder("donotshow=");
                    // The box counts as ticked only when indexes is non-null, non-empty and starts
                    // with 0; that case clears the cached flag and logs donotshow=Y, any other
                    // logs donotshow=N.
                    if (null != indexes && indexes.length > 0 && indexes[0] == 0) {
                        sb.append("Y");
                        AppCacheSharedPreferences.putCacheBoolean(mContext, "InputView", "_flag_translation_dialog", false);
                    } else {
                        sb.append("N");
                    }
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "TranslationTipsConfirm", sb.toString(), 0);
                }
            });
            dialogMultiChoiceList.show();
        }
    }

    /**
     * One animation run on one text view; its attach listener stops the animation when the view
     * leaves its window.
     */
    class AnimTask implements Runnable{
        TextView mTextView;
        StringBuilder mBuilder;
        TextView.OnAttachStateChangeListener mAttachListener;

        public AnimTask(TextView tv){
            mTextView = tv;
            mBuilder = new StringBuilder();
            mAttachListener = new TextView.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    stopTranslationAnimation();
                }
            };
            mTextView.addOnAttachStateChangeListener(mAttachListener);
        }

        @Override
        public void run() {
            // The state is re-read on every tick, so the chain ends on its own once the presenter
            // reports any state other than 1.
            TranslateInfo translateInfo = mPresenterTranslate.getTranslateState(mMessage);
            int state = 0;
            if(null != translateInfo){
                state = translateInfo.getState();
            }
            // keep animating only while the message is being translated
            if(state == 1){
                mBuilder.setLength(0);
                mBuilder.append(mContext.getString(R.string.messenger_msg_translating));
                // Dots plus padding always total MAX_DOT characters, so the width stays fixed:
                // with MAX_DOT 3 the frames end in three spaces, then one dot and two spaces, two
                // dots and one space, three dots.
                for(int i = 0; i < mDot; i++){
                    mBuilder.append(".");
                }
                for(int i = 0; i < (MAX_DOT - mDot); i++){
                    mBuilder.append(" ");
                }

                mTextView.setText(mBuilder);

                // mDot runs 0, 1, 2, 3 and wraps to 0, so at 250 ms per frame a full cycle takes
                // one second.
                mDot++;
                if(mDot > MAX_DOT){
                    mDot = 0;
                }

                // mHandler is non-null here because startTranslatingAnimation, the only place that
                // creates a task, creates the handler first.
                mHandler.postDelayed(this, 250);
            }
        }
    }
}
