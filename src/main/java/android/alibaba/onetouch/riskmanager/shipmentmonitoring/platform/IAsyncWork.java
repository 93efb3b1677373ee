/*
 * Declares a runner, startNetwork, for a Task whose onDo computes a result of type R and whose
 * other methods are callback hooks; BaseTask supplies an empty onThen.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform;

public interface IAsyncWork<R> {

    void startNetwork(Task<R> task);

    public interface Task<R> {

        boolean isCallbackCanceled();

        void onThen(R result);

        void onError(Exception exception);

        void onFinal();

        R onDo() throws Exception;
    }

    public static abstract class BaseTask<R> implements Task<R> {
        @Override
        public void onThen(R result) {

        }

    }

}
