/*
 * Extends the Play services PendingResult with two abstract methods, peekResult and hasResult, for
 * subclasses to implement.
 */
package unnamed;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public abstract class BasePendingResult<R extends Result> extends PendingResult<R> {
    public abstract R peekResult();
    public abstract boolean hasResult();
}
