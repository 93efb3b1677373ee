package android.alibaba.support.options;

/**
 * Options of the business-friends module as the support module hands them on.
 */
public interface IBusinessFriendsModuleOptions {

    boolean isShowRecommendFragment();

    boolean isShowBusinessFriendsTips();
}
