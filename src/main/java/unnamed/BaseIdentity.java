package unnamed;

/**
 * The body of a custom conversation: an id with a title, a sub type and two free extra fields.
 */
public abstract class BaseIdentity extends BaseConversation {

    public abstract String getId();

    public abstract String getTitle();

    public abstract int getSubType();

    public abstract String getExtraData1();

    public abstract String getExtraData2();
}
