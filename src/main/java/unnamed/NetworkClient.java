package unnamed;

import com.alibaba.intl.android.network.core.ResponseHandler;

/**
 * The entry to the API engine. {@link #create} gives the service of an API interface: its
 * generated worker (the interface name + "_ApiWorker") when there is one, else the service
 * ServiceCache makes from the interface's annotations.
 */
public class NetworkClient {

    private static volatile NetworkClient sInstance;

    public static NetworkClient getInstance() {
        if (sInstance == null) {
            synchronized (NetworkClient.class) {
                if (sInstance == null) {
                    sInstance = new NetworkClient();
                }
            }
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> api) {
        try {
            Class<?> worker = Class.forName(api.getName() + "_ApiWorker", true, api.getClassLoader());
            if (api.isAssignableFrom(worker)) {
                return (T) worker.newInstance();
            }
        } catch (ClassNotFoundException e) {
            // no worker: the annotations alone describe the calls
        } catch (InstantiationException e) {
            throw new IllegalStateException("Cannot create the worker of " + api.getName(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot create the worker of " + api.getName(), e);
        }
        return ServiceCache.getService(api);
    }

    /**
     * A handler every call of the network chain runs on its response.
     */
    public NetworkClient addResponseHandler(ResponseHandler handler) {
        ApiEnvironment.getInstance().getListeners().addResponseHandler(handler);
        return this;
    }
}
