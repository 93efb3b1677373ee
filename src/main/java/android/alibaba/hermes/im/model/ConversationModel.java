package android.alibaba.hermes.im.model;

/**
 * Contract for a conversation list row. In AbstractConversationModel, natural order is by
 * getDisplayOrder with the bigger value first, and equality uses every getter here.
 */
public interface ConversationModel extends Comparable<ConversationModel> {
     CharSequence getConversationContent();

     String getConversationTitle();

     int getConversationDefaultTitleRes();

     String getConversationSubtitle();

     String getConversationIconUrl();

     int getConversationDefaultIconRes();

     /**
      * if there is no mark(like 'draft', 'reply') icon to display, return 0
      */
     int getConversationSignIconRes();

     /**
      * if there is no 'mark' icon to display, return 0
      */
     int getConversationMarkIconRes();

     /**
      * if this conversation does not have unread count, you should return '0'
      */
     int getConversationUnreadNumber();

     boolean isNeedDisplayUnreadNumber();

     /**
      * return last message timestamp (in ms)
      */
     long getConversationTime();

     boolean isNeedBorderInside();

     /**
      * order value is used at sorting conversation list.
      * the order is from new to old, so you should return bigger value for the newer conversation.
      */
     long getDisplayOrder();

     /**
      * AbstractConversationModel returns null here, and a null tag takes part in equals and
      * hashCode as null.
      */
     String getTag();

     void onConversationItemClicked();

     void onConversationItemLongClicked();

     /**
      * If this conversation is expired, you should customize it to false.
      * Otherwise, this method returns default value (true)
      */
     boolean isDisplayThisModel();
}
