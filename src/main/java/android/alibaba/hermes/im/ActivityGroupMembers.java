/*
 * Hosts a group-members fragment for the group whose id comes in the launching intent. The screen
 * title shows the member count passed along with that id.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.fragment.FragmentGroupMembers;
import android.os.Bundle;

public class ActivityGroupMembers extends ActivityAtmBase {

    private FragmentGroupMembers fragmentGroupMembers;
    private int mMembersCount;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_im_group_members;
    }


    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        Bundle bundle = getIntent().getExtras();
        String groupId = null;
        // Without extras, no fragment is added and the member count stays 0.
        if (null != bundle){
             groupId = bundle.getString("_target_id");
            mMembersCount = bundle.getInt("_name_group_member_count");
            boolean isMaterialStyle = isMaterialDesign();
            fragmentGroupMembers = FragmentGroupMembers.newInstance(groupId,isMaterialStyle);
             // The style flag goes both to the factory and to the setter on the new instance.
             fragmentGroupMembers.setMaterialStyle(isMaterialStyle);

            getSupportFragmentManager().beginTransaction().add(R.id.id_group_members_container, fragmentGroupMembers).commit();
        }




    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
    }

    @Override
    public String getActivityNavTitle() {

        // For a count of 12, the title is the group-members string followed by " (12)".
        return new StringBuilder(getString(R.string.messenger_groupprofile_groupmembers)).append(" (").append(mMembersCount).append(")").toString();
    }
}
