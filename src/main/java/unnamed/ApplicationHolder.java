package unnamed;

import android.app.Application;

/**
 * Holder for global Application.
 */
public class ApplicationHolder {
    /**
     * Static and null until setApplication runs; getApplication returns null before then.
     */
    private static Application application = null;

    /**
     * Sets the application.
     * @param application the target application.
     */
    public static void setApplication(Application application) {
        ApplicationHolder.application = application;
    }

    /**
     * Gets the application.
     * @return the application instance of this App.
     */
    public static Application getApplication() {
        return application;
    }
}
