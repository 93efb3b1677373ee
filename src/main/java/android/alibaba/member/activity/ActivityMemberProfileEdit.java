package android.alibaba.member.activity;

/**
 * Edit Member Profile
 */
public class ActivityMemberProfileEdit {
}
