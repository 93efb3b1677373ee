/*
 * Describes one card entry with an id, a name, an icon given as a Drawable or a resource id, a
 * type, a sort order and a click listener. getOrderList sorts a list in place by ascending order
 * through compareTo and returns that same list.
 */
package android.alibaba.hermes.im.model;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

public class ChatCardInfo  implements Comparable<ChatCardInfo> {
    /**
     * The Drawable and resource-id icon forms are stored separately; nothing here links one to the
     * other.
     */
    private int mId;
    private String mName;
    private Drawable mIcon;
    private int mIconID;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    private int mType;
    private int mOrder;
    private OnGridViewItemClickListener onClickListener;

    public OnGridViewItemClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnGridViewItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The callback receives the clicked View and the card, so one listener can serve several
     * cards.
     */
    public interface OnGridViewItemClickListener {
        void onItemClickListener(View view, ChatCardInfo card);
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        this.mIcon = icon;
    }

    public int getIconID() {
        return mIconID;
    }

    public void setIconID(int imgID) {
        this.mIconID = imgID;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    /**
     * Collections.sort changes the passed list itself and is stable, so cards with equal order
     * keep their relative positions.
     */
    public static ArrayList<ChatCardInfo> getOrderList(ArrayList<ChatCardInfo> cardList) {
        Collections.sort(cardList);
        return cardList;
    }

    public int compareTo(ChatCardInfo another) {
        if (another != null) {
            // Returns 1 when this order is larger, -1 when it is smaller and 0 when the orders
            // are equal. Comparing with null gives 0.
            return (this.mOrder > another.mOrder) ? 1 : ((this.mOrder < another.mOrder) ? -1 : 0);
        }
        return 0;
    }
}
