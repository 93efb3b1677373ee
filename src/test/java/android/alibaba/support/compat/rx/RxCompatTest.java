/*
 * Checks RxCompat.doOnNextOrError together with CompatSubscriberNext. The given AFunc runs once
 * per item and once on an error. A foreign error reaches onErrorCompat wrapped as an
 * RxCompatThrowable, with message System error and the original as cause, while an
 * RxCompatThrowable arrives unchanged.
 */
package android.alibaba.support.compat.rx;

import android.app.Application;
import org.robolectric.annotation.Config;
import android.alibaba.support.compat.rx.subscriber.CompatSubscriberNext;
import android.alibaba.support.func.AFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A plain Application is configured, so no app start-up code runs before the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxCompatTest {

    /** A progress view is dismissed once per item and once on a failure, and the error still arrives. */
    @Test
    public void doOnNextOrErrorRunsForItemsAndErrorsAndMapsForeignErrors() {
        // A one-element array, so the anonymous AFunc can change the count.
        final int[] calls = {0};
        AFunc dismiss = new AFunc() {
            @Override
            public void call() {
                calls[0]++;
            }
        };
        final List<String> items = new ArrayList<String>();
        // Two items, so the action has run twice by the time the synchronous Observable.just
        // completes.
        Observable.just("a", "b").compose(RxCompat.<String>doOnNextOrError(dismiss))
                .subscribe(new CompatSubscriberNext<String>() {
                    @Override
                    public void onNext(String s) {
                        items.add(s);
                    }
                });
        assertEquals(2, calls[0]);
        assertEquals(2, items.size());

        final IOException cause = new IOException("socket");
        final RxCompatThrowable[] received = new RxCompatThrowable[1];
        // The error runs the action once more, taking the count from 2 to 3.
        Observable.<String>error(cause).compose(RxCompat.<String>doOnNextOrError(dismiss))
                .subscribe(new CompatSubscriberNext<String>() {
                    @Override
                    public void onNext(String s) {
                    }

                    @Override
                    public void onErrorCompat(RxCompatThrowable e) {
                        received[0] = e;
                    }
                });
        assertEquals(3, calls[0]);
        // A foreign error reaches the screen as "System error", with the real cause kept.
        assertEquals("System error", received[0].getMessage());
        assertSame(cause, received[0].getCause());

        // An error of our own passes through unwrapped.
        final RxCompatThrowable own = new RxCompatThrowable("Wrong password");
        // No compose here: the subscriber alone passes its own error type through.
        Observable.<String>error(own).subscribe(new CompatSubscriberNext<String>() {
            @Override
            public void onNext(String s) {
            }

            @Override
            public void onErrorCompat(RxCompatThrowable e) {
                received[0] = e;
            }
        });
        // Identity, not equality: the very instance emitted must arrive.
        assertTrue(received[0] == own);
    }
}
