package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes for pending intents, a new one each call, so one pending intent doesn't replace
 * another of the same intent.
 */
public class RequestCodeUtil {

    private static final AtomicInteger sNext = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    public static int nextRequestCode() {
        return sNext.incrementAndGet() & 0x7fffffff;
    }
}
