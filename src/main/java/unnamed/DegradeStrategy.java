package unnamed;

/**
 * What a client that can't show a custom message (YWCustomMessageBody) shows in its place.
 */
public enum DegradeStrategy {

    /** Nothing: the message is not shown. */
    NONE,

    /** The message's summary, as a text message. */
    SUMMARY_AS_TEXT
}
