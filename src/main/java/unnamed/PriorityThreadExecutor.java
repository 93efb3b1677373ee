/*
 * Runs tasks on pool threads that first drop themselves to background priority, and prints
 * whatever failure a finished task carried. The ThreadFactory wraps each runnable so the priority
 * change happens on the new thread itself. After every task afterExecute pulls failures out of
 * Future-wrapped tasks, whose exceptions would otherwise stay inside the Future, and prints them.
 */
package unnamed;

import android.os.Process;

import com.alibaba.intl.android.network.executor.ScheduledPriThreadPoolExecutor;
import com.pnf.dex2jar3;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class PriorityThreadExecutor extends ScheduledPriThreadPoolExecutor {
   	private static final int POOL_SIZE = 1;
    private static PriorityThreadExecutor INSTANCE = new PriorityThreadExecutor();
    public PriorityThreadExecutor() {
        super(POOL_SIZE, new ThreadFactory() {
        	@Override
			public Thread newThread(final Runnable runnable) {
        		dex2jar3.b(dex2jar3.a() ? 1 : 0);
        		return new Thread(new Runnable() {
        			@Override
        			public void run() {
        				// setThreadPriority applies to the calling thread, so it must run inside
        				// the new thread rather than in newThread.
        				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        				runnable.run();
        			}
        		});
			}
        });
    }
    
    public static PriorityThreadExecutor getInstance() {
		return INSTANCE;
	}
	
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		reportException(r, t);
	}
	
    private static void reportException(Runnable r, Throwable t) {
	     // Tasks wrapped as Futures catch their own exceptions, so t arrives null; get() on a done
	     // Future rethrows the failure as ExecutionException, and its cause is reported. Checking
	     // isDone keeps get() from blocking.
	     if (t == null && r instanceof Future<?>) {
	       try {
	         Future<?> future = (Future<?>) r;
	         if (future.isDone()) {
	           future.get();
	         }
	       } catch (CancellationException ce) {
	           t = ce;
	       } catch (ExecutionException ee) {
	           t = ee.getCause();
	       } catch (InterruptedException ie) {
	           // Restores the interrupt flag that catching InterruptedException clears.
	           Thread.currentThread().interrupt();
	       }
	     }
	     if (t != null) {
	    	 t.printStackTrace();
	     }
    }
}
