/*
 * Abstract step that converts a result of type R into a pending result of type S. transformResult
 * is marked for a worker thread and may return null. createFailedResult builds an
 * already-completed failed result of type S.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class ResultTransform<R extends Result, S extends Result> {

    @Nullable
    @WorkerThread
    public abstract PendingResult<S> transformResult(@NonNull R result);

    /**
     * Returns the status unchanged unless a subclass overrides it.
     */
    @NonNull
    public Status translateStatus(@NonNull Status status) {
        return status;
    }

    /**
     * Final, so subclasses cannot override it. It wraps the given status in an
     * ImmediatePendingResult typed as S.
     */
    @NonNull
    public final PendingResult<S> createFailedResult(@NonNull Status status) {
        return new ImmediatePendingResult<>(status);
    }
}
