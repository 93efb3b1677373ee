package unnamed;

import android.support.v4.app.Fragment;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask bound to a screen (a fragment or an activity) held weakly, so a pending task does
 * not keep a closed screen alive. Each callback gets the screen as its first argument and is
 * skipped once the screen is gone (collected, or a fragment no longer attached).
 */
public abstract class FragmentAsyncTask<Target, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final WeakReference<Target> mTargetRef;

    public FragmentAsyncTask(Target target) {
        mTargetRef = new WeakReference<Target>(target);
    }

    /**
     * The screen if it is still there to receive results, else null.
     */
    protected Target getTarget() {
        Target target = mTargetRef.get();
        if (target instanceof Fragment && ((Fragment) target).getActivity() == null) {
            return null;
        }
        return target;
    }

    @Override
    protected final void onPreExecute() {
        Target target = getTarget();
        if (target != null) {
            onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        Target target = mTargetRef.get();
        if (target == null) {
            return null;
        }
        return doInBackground(target, params);
    }

    @Override
    protected final void onProgressUpdate(Progress... values) {
        Target target = getTarget();
        if (target != null) {
            onProgressUpdate(target, values);
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        Target target = getTarget();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPreExecute(Target target) {
    }

    protected abstract Result doInBackground(Target target, Params... params);

    protected void onProgressUpdate(Target target, Progress... values) {
    }

    protected void onPostExecute(Target target, Result result) {
    }
}
