/*
 * Keeps one process-wide HermesConfig, created on the first call to the synchronized
 * getHermesConfig, and one ChatConfig inside it, created lazily under the instance lock.
 * ChatConfig maps schema strings to ChattingMultiType handlers and gives each handler a numeric
 * type id. Its constructor registers eleven default handlers, and callers then look a handler up
 * by schema or by id. Ids come from the map's size at registration time, so they depend on the
 * order of registerChatType calls.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.hermes.im.model.impl.ContactAddedMessageChattingType;
import android.alibaba.hermes.im.model.impl.FeedbackChattingType;
import android.alibaba.hermes.im.model.impl.FeedbackFloatChattingType;
import android.alibaba.hermes.im.model.impl.FeedbackMessageChattingType;
import android.alibaba.hermes.im.model.impl.ImageChattingType;
import android.alibaba.hermes.im.model.impl.InfoChattingType;
import android.alibaba.hermes.im.model.impl.TextChattingType;
import android.alibaba.hermes.im.model.impl.TextWithTranslateChattingType;
import android.alibaba.hermes.im.model.impl.TimeChattingType;
import android.alibaba.hermes.im.model.impl.TribeSystemMessageChattingType;
import android.alibaba.hermes.im.model.impl.VoiceChattingType;
import android.alibaba.openatm.model.ImMessage;
import android.text.TextUtils;

import com.pnf.dex2jar0;

import java.util.HashMap;

public class HermesConfig {
    private ChatConfig chatConfig;
    private static HermesConfig hermesConfig;

    /**
     * Synchronized on the class, so two threads making the first call cannot create two instances.
     */
    public static synchronized HermesConfig getHermesConfig() {
        if (hermesConfig == null)
            hermesConfig = new HermesConfig();
        return hermesConfig;
    }

    public static class ChatConfig {
        private HashMap<String, ChattingMultiType> mRegisteredChatType = new HashMap<>();

        private ChatConfig() {
            registerDefaultChattingType();
        }

        protected void registerDefaultChattingType() {
            // Each handler is registered and then given the id that registerChatType returned. If
            // every default schema is distinct, the ids run from 0 for the text type to 10 for the
            // info type in the order written here, so reordering or inserting a line shifts the
            // ids that follow.
            dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
            ChattingMultiType<ImMessage> chattingMultiType = new TextChattingType();
            chattingMultiType.setType(registerChatType(chattingMultiType));

            chattingMultiType = new TextWithTranslateChattingType();
            chattingMultiType.setType(registerChatType(chattingMultiType));

            chattingMultiType = new ImageChattingType();
            chattingMultiType.setType(registerChatType(chattingMultiType));

            chattingMultiType = new VoiceChattingType();
            chattingMultiType.setType(registerChatType(chattingMultiType));

            chattingMultiType = new ContactAddedMessageChattingType();
            chattingMultiType.setType(registerChatType(chattingMultiType));

            chattingMultiType = new TribeSystemMessageChattingType();
            chattingMultiType.setType(registerChatType(chattingMultiType));

            chattingMultiType = new TimeChattingType();
            chattingMultiType.setType(registerChatType(chattingMultiType));

            chattingMultiType = new FeedbackMessageChattingType();
            chattingMultiType.setType(registerChatType(chattingMultiType));

            chattingMultiType = new FeedbackChattingType();
            chattingMultiType.setType(registerChatType(chattingMultiType));

            chattingMultiType = new FeedbackFloatChattingType();
            chattingMultiType.setType(registerChatType(chattingMultiType));

            chattingMultiType = new InfoChattingType();
            chattingMultiType.setType(registerChatType(chattingMultiType));
        }

        // the returned type id is the map size after insertion, minus one, or the replaced entry's id
        public int registerChatType(ChattingMultiType chatType) {
            // A schema that is already present replaces its handler, leaves the map size unchanged
            // and passes the old id on. For example, with the eleven defaults in place a new
            // schema makes the size 12 and gets id 11, while re-registering the text schema
            // returns the text handler's id. This method does not call setType itself, so the
            // caller must apply the returned id.
            dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
            ChattingMultiType previous = mRegisteredChatType.put(chatType.getSchema(), chatType);
            if (previous != null)
                return previous.getType();
            return mRegisteredChatType.size() - 1;
        }

        public ChattingMultiType getChattingMultiTypeBySchema(String schema) {
            ChattingMultiType chattingItem = null;
            // A null or empty schema, or one never registered, gives null.
            if (TextUtils.isEmpty(schema))
                return null;

            chattingItem = mRegisteredChatType.get(schema);
            return chattingItem;
        }

        public ChattingMultiType getChattingMultiTypeByType(int type) {
            dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
            ChattingMultiType chattingItem = null;

            // Scans every handler in turn and stops at the first whose id matches; HashMap order
            // is unspecified, so if two handlers shared an id either one could come back. No match
            // gives null.
            for (ChattingMultiType chattingMultiType : mRegisteredChatType.values()) {
                if (type == chattingMultiType.getType()) {
                    chattingItem = chattingMultiType;
                    break;
                }
            }

            return chattingItem;
        }
    }

    public ChatConfig getChatConfig() {
        dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
        // Creating ChatConfig under the lock gives one instance per HermesConfig, and its default
        // registrations finish before any caller receives it.
        synchronized (this) {
            if (chatConfig == null)
                chatConfig = new ChatConfig();

            return chatConfig;
        }
    }

    /**
     * Nine schema names; nothing in this class reads them, and each handler reports its own schema
     * through getSchema.
     */
    public interface DefaultChattingMessageSchema {
        String _SCHEMA_INFO = "_default_schema_info";
        String _SCHEMA_TEXT = "_default_schema_text";
        String _SCHEMA_VOICE = "_default_schema_voice";
        String _SCHEMA_IMAGE = "_default_schema_image";
        String _SCHEMA_TEXT_TRANSLATE = "_default_schema_text_translate";
        String _SCHEMA_CONTACT_ADD = "_default_schema_contact_add";
        String _SCHEMA_TRIBE_SYS_MSG = "_default_schema_tribe_sys_msg";
        String _SCHEMA_TIME = "_default_schema_time";
        String _SCHEMA_FEEDBACK_MSG = "_default_schema_feedback_msg";
    }

    /**
     * A page address and four parameter names kept as constants; this class does not combine them.
     */
    public interface TradeAssuranceCardHtmlInfo {
        String URL_TRADE_ASSURANCE_CARD_HTML5_STYLE = "https://activities.example/promo/ta-card.php";
        String PARAM_TRADE_ASSURANCE_LOGIN_ID = "loginId";
        String PARAM_TRADE_ASSURANCE_AMOUNT = "amount";
        String PARAM_TRADE_ASSURANCE_SELLER_NAME = "sellerName";
        String PARAM_TRADE_ASSURANCE_SELLER_SELLER_LOGO = "sellerLogo";
    }
}
