/*
 * Maps a login id to its main account id only while the Switches flag is on; otherwise the id
 * passes through unchanged.
 */
package unnamed;

import com.alibaba.mobileim.channel.util.AccountUtils;

public class AccountIdHelper{

    public static boolean isMultiAccountEnabled() {
        return Switches.isEnabled();
    }

    public static String toMainAccountId(String loginId) {
        if (Switches.isEnabled()) {
            return AccountUtils.getMainAccouintId(loginId);
        } else {
            return loginId;
        }
    }

}
