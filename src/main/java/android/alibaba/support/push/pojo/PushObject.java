package android.alibaba.support.push.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A push message as the notification list returns it. The type and id come from exts when it is
 * present, otherwise from agooMessageType and messageId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushObject {

    public String messageId;
    public String agooMessageType;
    public String messageTitle;
    public String messageContent;
    /** the group the list's icon and subtitle go by (onetouchTask, onetouchService, onetouchSys...) */
    public String messageGroup;
    public String subTitle;
    public long msgSentTimestamp;
    public boolean readStatus;
    public ActionParam actionParam;
    public Exts exts;

    /**
     * The message type PushCenter routes by: exts.MT when exts is present, else agooMessageType.
     */
    public String getMessageType() {
        return exts == null ? agooMessageType : exts.MT;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ActionParam {
        /** id of the task the message is about */
        public String tid;
        /** text shown under the title (for instance the factory) */
        public String context;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Exts {
        public long id;
        public String tid;
        public String MT;
    }
}
