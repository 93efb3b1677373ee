package unnamed;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its owner (a fragment, a presenter ...) only weakly and hands it to each
 * step. When the owner has been collected, the steps on the main thread are skipped and
 * doInBackground is not run (the result is then null).
 * Type parameters, as its subclasses write them: progress, params, result, owner.
 */
public abstract class WeakAsyncTask<Progress, Params, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {

    private final WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    protected void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    protected void onPreExecute(WeakTarget target) {
    }

    @Override
    protected Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        if (target == null) {
            return null;
        }
        return doInBackground(target, params);
    }

    protected abstract Result doInBackground(WeakTarget target, Params... params);

    @Override
    protected void onProgressUpdate(Progress... values) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onProgressUpdate(target, values);
        }
    }

    protected void onProgressUpdate(WeakTarget target, Progress... values) {
    }

    @Override
    protected void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPostExecute(WeakTarget target, Result result) {
    }
}
