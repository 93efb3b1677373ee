/*
 * Carries two on/off switches for the contacts module. Both are set once at construction and only
 * read afterwards. The constructor is private, so Builder is the only way to get an instance:
 * callers chain the setters, each of which returns the same builder, and then call build.
 */
package android.alibaba.businessfriends;

import android.alibaba.support.options.IBusinessFriendsModuleOptions;

/**
 * Options of the business-friends (contacts) module, given by the app through
 * OptionsInjection.buildBusinessFriendsModuleOptions. Immutable; instances come from Builder.
 * By default the recommendation page and the business-friends tips are shown.
 */
public class BusinessFriendsModuleOptions implements IBusinessFriendsModuleOptions {

    private final boolean mShowRecommendFragment;
    private final boolean mShowBusinessFriendsTips;

    private BusinessFriendsModuleOptions(boolean showRecommendFragment, boolean showBusinessFriendsTips) {
        mShowRecommendFragment = showRecommendFragment;
        mShowBusinessFriendsTips = showBusinessFriendsTips;
    }

    public boolean isShowRecommendFragment() {
        return mShowRecommendFragment;
    }

    public boolean isShowBusinessFriendsTips() {
        return mShowBusinessFriendsTips;
    }

    public static class Builder {
        private boolean mShowRecommendFragment = true;
        private boolean mShowBusinessFriendsTips = true;

        public Builder setShowRecommendFragment(boolean show) {
            mShowRecommendFragment = show;
            return this;
        }

        public Builder setShowBusinessFriendsTips(boolean show) {
            mShowBusinessFriendsTips = show;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values. One builder can
         * therefore yield several option sets, and later setter calls leave instances already
         * built unchanged.
         */
        public BusinessFriendsModuleOptions build() {
            return new BusinessFriendsModuleOptions(mShowRecommendFragment, mShowBusinessFriendsTips);
        }
    }
}
