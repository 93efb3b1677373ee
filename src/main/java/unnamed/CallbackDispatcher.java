/*
 * Adapts a Play services ResultCallback into separate success and failure handlers. onResult reads
 * the result's status and calls onSuccess on success, otherwise onFailure with that status. After
 * onFailure, a result that is also Releasable is released. A RuntimeException thrown by release is
 * logged as a warning and not rethrown.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.pnf.dex2jar0;

public abstract class CallbackDispatcher<R extends Result> implements ResultCallback<R> {
    public abstract void onSuccess(@NonNull R result);
    public abstract void onFailure(@NonNull Status status);

    @Override
    public final void onResult(@NonNull R result) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Status status = result.getStatus();
        if (status.isSuccess()) {
            onSuccess(result);
        } else {
            onFailure(status);
            if (result instanceof Releasable) {
                try {
                    ((Releasable) result).release();
                } catch (RuntimeException e) {
                    String resultString = String.valueOf(result);
                    // The builder is presized to the message length: 18 characters of "Unable to
                    // release " plus the result text.
                    Log.w("ResultCallbacks",
                            new StringBuilder(String.valueOf(resultString).length() + 18).append("Unable to release ").append(resultString).toString(),
                            e);
                }
            }
        }
    }
}
