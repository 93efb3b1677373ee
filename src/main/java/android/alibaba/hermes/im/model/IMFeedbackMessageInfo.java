/*
 * Holds a feedback's latest content, its subject and two identifier strings.
 */
package android.alibaba.hermes.im.model;

/**
 * feedback 信息
 *
 */
public class IMFeedbackMessageInfo {
    public String latestContent;
    public String encryFeedbackId;
    public String encryTradeId;
    public String subject;
}
