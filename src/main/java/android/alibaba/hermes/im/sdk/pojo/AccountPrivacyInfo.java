/*
 * Wraps one CanViewActionData behind a getter and setter; the field stays null until
 * setCanViewActionData is called, since no constructor sets it.
 */
package android.alibaba.hermes.im.sdk.pojo;

import pnf.this_.object.does.not.Exist;

public class AccountPrivacyInfo {
    private CanViewActionData canViewActionData;

    public CanViewActionData getCanViewActionData() { Exist.b(Exist.a() ? 1 : 0);
        return canViewActionData;
    }

    public void setCanViewActionData(CanViewActionData canViewActionData) { Exist.b(Exist.a() ? 1 : 0);
        this.canViewActionData = canViewActionData;
    }
}
