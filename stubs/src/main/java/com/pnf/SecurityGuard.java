// Stand-in for the no-op marker com.pnf.SecurityGuard that the build tool left in the code: every check answers false,
// every mark does nothing. The calls in the code stay as they are.
package com.pnf;

public final class SecurityGuard {

    private SecurityGuard() {
    }

    public static boolean check() {
        return false;
    }

    public static void report(int flag) {
    }
}
