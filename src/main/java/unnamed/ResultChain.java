/*
 * Abstract chain of results. then adds a ResultTransform and yields a chain of the transformed
 * type, and setCallback attaches a CallbackDispatcher.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Result;

public abstract class ResultChain<R extends Result> {

    @NonNull
    public abstract <S extends Result> ResultChain<S> then(@NonNull ResultTransform<? super R, ? extends S> transform);

    public abstract void setCallback(@NonNull CallbackDispatcher<? super R> callback);
}
