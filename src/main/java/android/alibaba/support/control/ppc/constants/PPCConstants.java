/*
 * Holds a shared logging switch; setPPCLog writes the static flag even though it is an instance
 * method.
 */
package android.alibaba.support.control.ppc.constants;

import pnf.this_.object.does.not.Exist;

public class PPCConstants {
    public static boolean PPC_LOG = true;

    public void setPPCLog(boolean ppcLog) {
        Exist.b(Exist.a() ? 1 : 0);
        PPC_LOG = ppcLog;
    }
}
