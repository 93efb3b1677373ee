/*
 * Turns a group system message into a single line of text. bindToView casts the message element to
 * ImSystemMessageElement and chooses a string resource by its system message type. It fills the
 * {{member}} and {{admin}} placeholders from the author's full name or the element content, then
 * writes the result into the ViewHolder that TribeSystemMessageChattingType stored as the view
 * tag.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImSystemMessageElement;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

public class TribeSystemMessageChattingItem extends AbstractChattingItem {

	public TribeSystemMessageChattingItem(Context context, ImMessage message,
			int type, PresenterChat presenter, PageTrackInfo pageNameInfo) {
		super(context, message, type, presenter, pageNameInfo);
	}

	@Override
	public void bindToView(View itemView) {
		
        // The cast assumes every message routed here carries a system element; any other element
        // type throws ClassCastException.
        ImSystemMessageElement messageElement = (ImSystemMessageElement) mMessage.getMessageElement();
        
        String text;
        switch (messageElement.getSystemMessageType()) {
            // For add and quit, the {{member}} placeholder is filled with the author's full name.
            case _SYSTEM_TRIBE_ADD:
                text = mContext.getString(R.string.messenger_tribe_sys_add_member).replace("{{member}}", mMessage.getAuthor().getUserProfile().getFullName());
                break;
            case _SYSTEM_TRIBE_QUITE:
                text = mContext.getString(R.string.messenger_tribe_sys_quit).replace("{{member}}", mMessage.getAuthor().getUserProfile().getFullName());
                break;
            // For delete, the removed member's name comes from the element content and the
            // author's full name fills {{admin}}.
            case _SYSTEM_TRIBE_DELETE:
                text = mContext.getString(R.string.messenger_tribe_sys_del_member).replace("{{member}}", mMessage.getMessageElement().content()).
                        replace("{{admin}}", mMessage.getAuthor().getUserProfile().getFullName());
                break;
            // The two friend-request cases use fixed strings with no placeholders.
            case _SYSTEM_CONTACT_ALLOW_FRIEND_REQUEST:
            	text = mContext.getString(R.string.messenger_chat_friendrequestfromother);
            	break;
            case _SYSTEM_CONTACT_ADDED_FRIEND:
            	text = mContext.getString(R.string.messenger_chat_friendrequest);
            	break;
            // Unrecognised system types show the element content unchanged.
            default:
                text = mMessage.getMessageElement().content();
                break;
        }
        
        TribeSystemMessageChattingType.ViewHolder viewHolder = (TribeSystemMessageChattingType.ViewHolder) itemView.getTag();
        viewHolder.textView.setText(text);
	}
}
