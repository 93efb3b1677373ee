/*
 * In debug builds, throws an Error carrying both versions whenever libVersion differs from the
 * fixed 2.0.1.
 */
package unnamed;

import com.alibaba.wxlib.util.SysUtil;

public final class IMCoreVersionChecker {
    public static final void checkVersion(String libVersion) {
        if (SysUtil.isDebug() && !"2.0.1".equals(libVersion))
            throw new Error("错误提示: IMCore.jar 版本不匹配,当前版本为:2.0.1, 请获取目标版本:"
                    + libVersion);
    }
}
