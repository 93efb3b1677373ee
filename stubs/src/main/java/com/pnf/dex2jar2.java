// Stand-in for the no-op marker com.pnf.dex2jar2 that the build tool left in the code: every check answers false,
// every mark does nothing. The calls in the code stay as they are.
package com.pnf;

public final class dex2jar2 {

    private dex2jar2() {
    }

    public static boolean a() {
        return false;
    }

    public static boolean isActive() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isFlagSet() {
        return false;
    }

    public static boolean isFlagged() {
        return false;
    }

    public static boolean isMarked() {
        return false;
    }

    public static void b(int flag) {
    }

    public static void mark(int flag) {
    }

    public static void setFlag(int flag) {
    }

    public static void setState(int flag) {
    }

    public static void touch(int flag) {
    }
}
