/*
 * Carries the settings for one notification: context, title, message, id, tag, image URL list,
 * pending intent, group name and group-summary flag. The nested Builder takes the five core values
 * up front and fills in the rest through chained setters that each return the same builder.
 * build() copies the builder's current field values into a new instance. Values never set keep
 * their Java defaults: null for the tag, list and group name, and false for the summary flag.
 */
package android.alibaba.support.util;

import android.app.PendingIntent;
import android.content.Context;

import java.util.List;

public class NotificationStyle {
    public Context context;
    public String title;
    public String msg;
    public int id;
    public List<String> imgUrlList;
    public PendingIntent pendingIntent;
    public String groupName;
    public boolean isGroupSummary;
    public String notifyTag;

    /**
     * Protected, so code outside this package and its subclasses gets instances through
     * Builder.build(). Note that notifyTag comes before imgUrlList here, unlike the field order.
     */
    protected NotificationStyle(Context context, String title, String msg, int id, String notifyTag, List<String> imgUrlList, PendingIntent pendingIntent, String groupName, boolean isGroupSummary) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.id = id;
        this.notifyTag = notifyTag;
        this.imgUrlList = imgUrlList;
        this.pendingIntent = pendingIntent;
        this.groupName = groupName;
        this.isGroupSummary = isGroupSummary;
    }

    public static class Builder {

        public Context context;
        public String title;
        public String msg;
        public int id;
        public PendingIntent pendingIntent;
        public String groupName;
        public boolean isGroupSummary;
        public String notifyTag;
        public List<String> imgUrlList;

        public Builder(Context context, String title, String msg, int id, PendingIntent pendingIntent) {
            this.context = context;
            this.title = title;
            this.msg = msg;
            this.id = id;
            this.pendingIntent = pendingIntent;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        /**
         * Stores the list reference itself, so later changes to the caller's list show through in
         * the builder and in any style built from it.
         */
        public Builder setImgUrlList(List<String> imgUrlList) {
            this.imgUrlList = imgUrlList;
            return this;
        }

        public Builder setPendingIntent(PendingIntent pendingIntent) {
            this.pendingIntent = pendingIntent;
            return this;
        }

        public Builder setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder setGroupSummary(boolean groupSummary) {
            isGroupSummary = groupSummary;
            return this;
        }

        public Builder setNotifyTag(String notifyTag) {
            this.notifyTag = notifyTag;
            return this;
        }

        /**
         * Each call returns a new instance, so the builder can be changed and built again without
         * altering the field values of styles already built.
         */
        public NotificationStyle build() {
            return new NotificationStyle(context, title, msg, id, notifyTag, imgUrlList, pendingIntent, groupName, isGroupSummary);
        }
    }
}
