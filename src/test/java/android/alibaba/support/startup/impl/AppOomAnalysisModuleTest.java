/*
 * Checks that AppOomAnalysisModule, when initialised with true, installs an OomDumpHandler as the
 * default uncaught-exception handler and that this handler passes each crash on to the handler it
 * replaced. With false, the default handler is left as it was. setUp puts a recording handler in
 * place of the process default, and tearDown restores the original so later tests see the usual
 * handler.
 */
package android.alibaba.support.startup.impl;

import android.app.Application;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppOomAnalysisModuleTest {

    private Thread.UncaughtExceptionHandler mOriginal;
    /**
     * A one-element array, so the anonymous handler can store the crash it receives in a final
     * field.
     */
    private final Throwable[] mDelegated = new Throwable[1];

    @Before
    public void setUp() {
        mOriginal = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                mDelegated[0] = e;
            }
        });
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(mOriginal);
    }

    @Test
    public void monkeyRunInstallsOomHandlerThatStillPassesCrashOn() {
        Context context = RuntimeEnvironment.getApplication();
        new AppOomAnalysisModule(context, true).init();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof AppOomAnalysisModule.OomDumpHandler);

        // The OutOfMemoryError is only the cause of the crash. isOom must therefore look through
        // the cause chain to report true here, while a plain IllegalStateException reports false.
        RuntimeException crash = new RuntimeException(new OutOfMemoryError("heap"));
        handler.uncaughtException(Thread.currentThread(), crash);
        // The same crash object reaching the recording handler shows that the OOM handler passes
        // the crash on instead of keeping it.
        assertSame(crash, mDelegated[0]);
        assertTrue(AppOomAnalysisModule.OomDumpHandler.isOom(crash));
        assertFalse(AppOomAnalysisModule.OomDumpHandler.isOom(new IllegalStateException()));
    }

    @Test
    public void normalRunLeavesCrashHandlingAlone() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // With false, init must not touch the default handler, so the handler afterwards is the
        // very one set up before.
        new AppOomAnalysisModule(RuntimeEnvironment.getApplication(), false).init();
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
