/*
 * Runs an IAsyncWork.Task as an AsyncTask: onDo runs in doInBackground, then onPostExecute passes
 * its result or caught exception to onThen or onError, followed by onFinal.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.imp;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;

import com.alibaba.intl.android.graphics.AsyncTask;

public class AndroidAsyncWork<P, D, R> extends AsyncTask<P, D, R> implements IAsyncWork<R> {
    IAsyncWork.Task<R> mTask;
    Exception mError;
    boolean mErrored = false;

    /**
     * An exception from onDo is stored and flagged, not thrown, so the result passed on stays
     * null.
     */
    @Override
    protected final R doInBackground(P... params) {
        R ret = null;
        if(mTask != null){
            try{
                ret = mTask.onDo();
            }catch (Exception e){
                mError = e;
                mErrored = true;
            }
        }
       return ret;
    }

    @Override
    protected final void onPostExecute(R r) {
        super.onPostExecute(r);
        // If isCallbackCanceled returns true, none of onError, onThen or onFinal runs.
        if(mTask != null && !mTask.isCallbackCanceled()){
            if(mErrored){
                mTask.onError(this.mError);
            }else{
                mTask.onThen(r);
            }
            mTask.onFinal();
        }
    }

    @Override
    public final void startNetwork(Task<R> task) {
        mTask = task;
        execute(2);
    }
}
