// Stand-in for the no-op marker pnf.this_.object.does.not.Exist that the build tool left in the code: every check answers false,
// every mark does nothing. The calls in the code stay as they are.
package pnf.this_.object.does.not;

public final class Exist {

    private Exist() {
    }

    public static boolean a() {
        return false;
    }

    public static boolean check() {
        return false;
    }

    public static boolean isActive() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isSet() {
        return false;
    }

    public static boolean probe() {
        return false;
    }

    public static void b(int flag) {
    }

    public static void consume(int flag) {
    }

    public static void mark(int flag) {
    }

    public static void record(int flag) {
    }

    public static void touch(int flag) {
    }
}
