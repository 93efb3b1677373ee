package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.conversation.IYWMessageModel;
import com.alibaba.mobileim.lib.model.message.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages of the feedback conversation: the conversation of the account stored under
 * "FeedbackAccount"; their content is a JSON object whose "type" tells the kind of feedback item.
 */
public class FeedbackHelper {

    public static class Feedback {
        private final int type;
        private final JSONObject content;

        Feedback(int type, JSONObject content) {
            this.type = type;
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public JSONObject getContent() {
            return content;
        }
    }

    public static boolean isFeedbackMessage(Message message) {
        String feedbackAccount = PreferenceHelper.getStringOrDefault(IMChannel.getApplication(),
                PreferenceHelper.KEY_FEEDBACK_ACCOUNT, "");
        return message != null && feedbackAccount.length() > 0
                && (feedbackAccount.equals(message.getConversationId()) || feedbackAccount.equals(message.getAuthorId()));
    }

    public static Feedback parseFeedbackMessage(IYWMessageModel message) throws JSONException {
        JSONObject json = new JSONObject(message.getContent());
        return new Feedback(json.optInt("type"), json);
    }
}
