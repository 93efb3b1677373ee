/*
 * An empty activity subclass that inherits all behaviour from ActivityParentSecondary.
 */
package android.alibaba.member.adapter;

import android.alibaba.support.base.activity.ActivityParentSecondary;

public class AdapterMemberProfileEdit extends ActivityParentSecondary {
}
