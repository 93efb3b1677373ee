package android.alibaba.support.accs;

/**
 * Process-wide ACCS settings, set by the app before AccsInitializer runs. environmentType picks
 * the gateway: 0 online, 1 and 2 the two fixed test gateways.
 */
public class AccsEnvironment {

    private static final AccsEnvironment sInstance = new AccsEnvironment();

    public static AccsEnvironment getAccsEnvironment() {
        return sInstance;
    }

    private AccsEnvironment() {
    }

    public volatile int environmentType = 0;

    public volatile boolean ennablePrintLog = false;

    public volatile boolean ennableTLog = false;
}
