/*
 * Gives conversation-list models shared defaults: no-op click handlers, a null tag and visibility
 * on by default. It also derives ordering and equality entirely from the ConversationModel getters
 * that each subclass implements. Sorting with compareTo puts the highest getDisplayOrder first.
 * equals and hashCode read the same set of getter values, so two models showing identical values
 * are equal whatever their class, and the context and tracking info held here play no part.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

public abstract class AbstractConversationModel implements ConversationModel {
    /**
     * Stored for subclasses to use; neither this nor mContext takes part in equals, hashCode or
     * compareTo.
     */
    public PageTrackInfo mPageTrackInfo;
    public Context mContext;

    public AbstractConversationModel(Context context, PageTrackInfo pageTrackInfo) {
        this.mContext = context;
        this.mPageTrackInfo = pageTrackInfo;
    }

    @Override
    public void onConversationItemClicked() {
        // no implementation
    }

    @Override
    public void onConversationItemLongClicked() {
        // no implementation
    }

    @Override
    public String getTag() {
        // With the default null tag, equals treats two null tags as matching and hashCode adds 0
        // for it.
        return null;
    }

    @Override
    public boolean isDisplayThisModel() {
        // default is TRUE, override to control this model display status.
        return true;
    }

    /**
     * make sure that the order is from new to old by using fetched display order in the model.
     */
    @Override
    public int compareTo(ConversationModel thatModel) {
        // Orders are compared as longs rather than subtracted, so a gap beyond int range cannot
        // flip the sign. Example: this order 200 and that order 150 give -1, so this model sorts
        // before that one.
        long thisDisplayOrder = this.getDisplayOrder();
        long thatDisplayOrder = thatModel.getDisplayOrder();
        if (thisDisplayOrder > thatDisplayOrder) {
            return -1;
        } else if (thisDisplayOrder == thatDisplayOrder) {
            // Equal orders compare as 0 even when equals would return false for the two models.
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int hashCode() {
        // Each value is folded in with the multiply-by-31 pattern; null strings add 0 and booleans
        // add 1 or 0.
        int result = getConversationTitle() != null ? getConversationTitle().hashCode() : 0;
        result = 31 * result + getConversationDefaultTitleRes();
        result = 31 * result + (getConversationSubtitle() != null ? getConversationSubtitle().hashCode() : 0);
        result = 31 * result + (getConversationContent() != null ? getConversationContent().hashCode() : 0);
        result = 31 * result + (getConversationIconUrl() != null ? getConversationIconUrl().hashCode() : 0);
        result = 31 * result + getConversationDefaultIconRes();
        result = 31 * result + getConversationSignIconRes();
        result = 31 * result + getConversationMarkIconRes();
        result = 31 * result + getConversationUnreadNumber();
        result = 31 * result + (isNeedDisplayUnreadNumber() ? 1 : 0);
        // A long is reduced to int by XORing its high and low 32-bit halves; a time of 4294967297
        // (2^32 + 1) gives 1 ^ 1 = 0.
        result = 31 * result + (int) (getConversationTime() ^ (getConversationTime() >>> 32));
        result = 31 * result + (isNeedBorderInside() ? 1 : 0);
        result = 31 * result + (int)(getDisplayOrder() ^ (getDisplayOrder() >>> 32));
        result = 31 * result + (getTag() != null ? getTag().hashCode() : 0);
        result = 31 * result + (isDisplayThisModel() ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any ConversationModel implementation qualifies, not only subclasses of this class.
        if (!(o instanceof ConversationModel)) return false;

        ConversationModel that = (ConversationModel) o;

        if (getConversationDefaultTitleRes() != that.getConversationDefaultTitleRes()) return false;
        if (getConversationDefaultIconRes() != that.getConversationDefaultIconRes()) return false;
        if (getConversationSignIconRes() != that.getConversationSignIconRes()) return false;
        if (getConversationMarkIconRes() != that.getConversationMarkIconRes()) return false;
        if (getConversationUnreadNumber() != that.getConversationUnreadNumber()) return false;
        if (isNeedDisplayUnreadNumber() != that.isNeedDisplayUnreadNumber()) return false;
        if (getConversationTime() != that.getConversationTime()) return false;
        if (isNeedBorderInside() != that.isNeedBorderInside()) return false;
        if (getDisplayOrder() != that.getDisplayOrder()) return false;
        if (isDisplayThisModel() != that.isDisplayThisModel()) return false;
        if (getConversationTitle() != null ? !getConversationTitle().equals(that.getConversationTitle()) : that.getConversationTitle() != null)
            return false;
        if (getConversationSubtitle() != null ? !getConversationSubtitle().equals(that.getConversationSubtitle()) : that.getConversationSubtitle() != null)
            return false;
        if (getConversationContent() != null ? !getConversationContent().equals(that.getConversationContent()) : that.getConversationContent() != null)
            return false;
        if (getConversationIconUrl() != null ? !getConversationIconUrl().equals(that.getConversationIconUrl()) : that.getConversationIconUrl() != null)
            return false;
        return getTag() != null ? getTag().equals(that.getTag()) : that.getTag() == null;

    }
}
