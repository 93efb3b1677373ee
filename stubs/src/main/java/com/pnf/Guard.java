// Stand-in for the no-op marker com.pnf.Guard that the build tool left in the code: every check answers false,
// every mark does nothing. The calls in the code stay as they are.
package com.pnf;

public final class Guard {

    private Guard() {
    }

    public static boolean isActive() {
        return false;
    }

    public static void record(int flag) {
    }
}
