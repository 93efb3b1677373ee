/*
 * Displays a plain text chat message and offers a long-press menu for it. onBindView sets white
 * text for sent messages and dark grey for received ones, turns CR and CRLF line breaks into LF,
 * and shows the result through SmilyUtils. onItemLongClick builds a context menu whose entry order
 * fixes the positions its click handler switches on. The entries are copy, then, when the module
 * options allow translation, a translate entry and, for received messages only, an
 * auto-translation toggle. Switching auto-translation on leads to showTranslateNotice, which keeps
 * showing a notice dialog until the user ticks its do-not-show box.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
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
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TextChattingItem extends ContactsChattingItem {

    /**
     * Text colour for sent messages: rgb(255, 255, 255), white.
     */
    private int colorWhite;
    /**
     * Text colour for received messages: rgb(51, 51, 51), a dark grey.
     */
    private int colorGrey;

    public TextChattingItem(Context context, ImMessage msg, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isSentMsg) {
        super(context, msg, type, presenterChat, pageTrackInfo, isSentMsg);

        colorWhite = Color.rgb(255, 255, 255);
        colorGrey = Color.rgb(51, 51, 51);
    }

    @Override
    public void onBindView(View view, ImMessage data, boolean isSentMsg) {
        TextView tv_content = (TextView) view.findViewById(R.id.textview);
        if(isSentMsg){
            tv_content.setTextColor(colorWhite);
        }else{
            tv_content.setTextColor(colorGrey);
        }

        String txt = getTextContent(data);
        // On null or empty content the text view is not touched; newline normalisation and smiley
        // spans only run on non-empty text.
        if (!TextUtils.isEmpty(txt)) {
            txt = replaceNewLineCode(txt);

            tv_content.setText(SmilyUtils.getInstance(mContext).getSmilySpan(txt));
        }
    }

    /**
     * Returns the message element's raw content, line breaks as received; onBindView normalises
     * only its own copy.
     */
    public String getTextContent(ImMessage data) {
        return data.getMessageElement().content();
    }

    private String replaceNewLineCode(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return "";
        }

        // CRLF must be replaced before lone CR, or each CRLF would become two LFs: "a\r\nb\rc"
        // becomes "a\nb\nc" here, while the opposite order would give "a\n\nb\nc".
        return txt.replace("\r\n", "\n").replace("\r", "\n");
    }

    @Override
    public void onItemLongClick(View v, int index) {
        super.onItemLongClick(v, index);
        // Without a message there is nothing to copy or translate, so no menu is shown.
        if (null != mMessage) {
            // The order of the adds below sets the positions 0, 1 and 2 that the click handler
            // switches on.
            ArrayList<String> headers = new ArrayList<String>();
            headers.add(mContext.getString(R.string.common_copy));
            if(mHermesModuleOptions.isEnableTranslate()) {
                headers.add(mContext.getString(R.string.messenger_toolbar_translate));
                // The toggle is added only for received messages with translation enabled, so
                // position 2 never exists for sent messages; with translation off the menu holds
                // just the copy entry.
                if (!isSentMessage()) {
                    // The label names the action a click performs: the off label while
                    // auto-translation is on, the on label while it is off.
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
                    switch(position){
                        case 0:
                        {
                            // Copies the unmodified content, not the newline-normalised text shown
                            // in the bubble.
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(mMessage.getMessageElement().content());
                            break;
                        }
                        case 1:
                        {
                            // The presenter's post takes a list, so the single message is wrapped
                            // in a one-element list.
                            ArrayList<ImMessage> messageList = new ArrayList<>(1);
                            messageList.add(mMessage);
                            mPresenterTranslate.post(messageList);
                            StringBuilder sb = new StringBuilder();
                            // The event value is one key=value string: targetLang= followed by the
                            // presenter's target language.
                            sb.append("targetLang=").append(mPresenterTranslate.getTargetLanguage());
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),
                                    "SingleTranslate", sb.toString(), 0);
                            break;
                        }

                        case 2:
                        {
                            // b is the setting before the click; its inverse is stored, and open
                            // logs Y when the toggle switched it on, N when it switched it off.
                            boolean b = mPresenterTranslate.isEnableAutoTranslation(mContext);
                            mPresenterTranslate.setEnableAutoTranslation(mContext, !b);
                            Map<String, String> parmas = new HashMap<String, String>(3);
                            parmas.put("open", b ? "N" : "Y");
                            parmas.put("targetLang", mPresenterTranslate.getTargetLanguage());
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),
                                    "AutoTranslationItem", parmas, 0);
                            // The notice is only considered when auto-translation has just been
                            // turned on.
                            if (!b) {
                                showTranslateNotice();
                            }
                            break;
                        }
                    }
                }
            }).show();

        }
    }

    private void showTranslateNotice(){
        // The cached flag defaults to true, so the notice appears until the do-not-show box is
        // ticked, the only place here that writes false.
        if(AppCacheSharedPreferences.getCacheBoolean(mContext, "InputView", "_flag_translation_dialog", true)) {

            StringBuilder builder = new StringBuilder();
            builder.append(mContext.getString(R.string.messenger_translation_notice1)).append("\n\n");
            builder.append(mContext.getString(R.string.messenger_translation_notice2)).append("\n\n");
            builder.append(mContext.getString(R.string.messenger_translation_notice3));

            DialogMultiChoiceList dialogMultiChoiceList = new DialogMultiChoiceList(mContext);
            dialogMultiChoiceList.title(mContext.getString(R.string.messenger_translation_notification));

            dialogMultiChoiceList.setTextContent(builder.toString());

            dialogMultiChoiceList.setConfirmLabel(mContext.getString(R.string.messenger_translation_aware_notice));

            dialogMultiChoiceList.setCancelLabel("");

            // A single checkable entry, so the do-not-show option sits at index 0.
            String[] items = new String[1];
            items[0] = mContext.getString(R.string.messenger_translation_no_notice);
            dialogMultiChoiceList.items(items);
            dialogMultiChoiceList.setOnMultiChoiceListener(new DialogMultiChoiceList.OnMultiChoiceListener() {
                @Override
                public void onSelected(Dialog dialog, Integer[] indexes, CharSequence[] texts) {
                    StringBuilder sb = new StringBuilder("donotshow=");
                    // The flag is cleared only when indexes is non-null, non-empty and starts with
                    // 0; any other outcome logs donotshow=N and leaves the notice enabled.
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
}
