/*
 * Base Rx subscriber that turns every error into an RxCompatThrowable before subclass code sees
 * it, so onErrorCompat is the one error hook subclasses implement.
 */
package android.alibaba.support.compat.rx.subscriber;

import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.util.Log;

import com.pnf.dex2jar0;

import rx.Subscriber;

/**
 * 封装{@code Subscriber} 的{@code onError}，屏蔽具体的异常，详见{@link android.alibaba.support.compat.rx.RxCompatThrowable}
 *
 */
public abstract class AbstractCompatSubscriber<T> extends Subscriber<T> {
    private static final String TAG = AbstractCompatSubscriber.class.getSimpleName();
    
    public abstract void onErrorCompat(RxCompatThrowable e);
    
    @Override
    public final void onError(Throwable throwable) {
    	dex2jar0.touch(dex2jar0.isFlagged() ? 1 : 0);
    	RxCompatThrowable e;
    	// Any other error, null included, is logged at error level and wrapped with "System error"
    	// and the original as cause; an RxCompatThrowable is logged as a warning and passed on as
    	// it is.
    	if(!(throwable instanceof RxCompatThrowable)){
    		Log.e(TAG, "onError Exception: ", throwable);
    		e = new RxCompatThrowable("System error", throwable);
    	}else{
    		Log.w(TAG, "onError failed: ", throwable);
    		e = (RxCompatThrowable) throwable;
    	}
    	onErrorCompat(e);
    }
}
