package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The request delegates (SPDY, ACCS, plain HTTP ...) in the order they are tried. A request goes
 * to the first delegate that supports it; when none does, to the default one. A delegate that
 * fails may hand its request to the one below it ({@link #selectBuilder}).
 */
public class NetworkChain {

    private volatile List<BaseRequestTask.Builder> builders = new ArrayList<BaseRequestTask.Builder>();
    private volatile BaseRequestTask.Builder defaultBuilder;

    public void setBuilders(List<BaseRequestTask.Builder> builders) {
        this.builders = builders == null ? new ArrayList<BaseRequestTask.Builder>()
                : new ArrayList<BaseRequestTask.Builder>(builders);
    }

    public List<BaseRequestTask.Builder> getBuilders() {
        return builders;
    }

    public void setDefaultBuilder(BaseRequestTask.Builder builder) {
        this.defaultBuilder = builder;
    }

    /**
     * The default delegate; the plain HttpURLConnection one when the app set none.
     */
    public BaseRequestTask.Builder getDefaultBuilder() {
        if (defaultBuilder == null) {
            synchronized (this) {
                if (defaultBuilder == null) {
                    defaultBuilder = new BaseRequestTask.Builder<HttpUrlConnectionClient>() {
                        @Override
                        public boolean supports(HttpRequest request) {
                            return true;
                        }

                        @Override
                        public HttpUrlConnectionClient create(HttpRequest request) {
                            return new HttpUrlConnectionClient(request);
                        }
                    };
                }
            }
        }
        return defaultBuilder;
    }

    /**
     * The first delegate that supports the request, else the default one.
     */
    public BaseRequestTask.Builder select(HttpRequest request) {
        for (BaseRequestTask.Builder builder : builders) {
            if (builder.supports(request)) {
                return builder;
            }
        }
        return getDefaultBuilder();
    }

    /**
     * The delegate below the given one: the next in the list, else the default one; null when
     * the given one is already the last resort.
     */
    public BaseRequestTask.Builder selectBuilder(BaseRequestTask.Builder current) {
        List<BaseRequestTask.Builder> list = builders;
        int index = list.indexOf(current);
        if (index >= 0 && index + 1 < list.size()) {
            return list.get(index + 1);
        }
        BaseRequestTask.Builder fallback = getDefaultBuilder();
        return fallback == current ? null : fallback;
    }

    /**
     * Names the channel a delegate sends through, for tracking: its position in the chain and its
     * kind.
     */
    public String getHost(BaseRequestTask.Builder builder) {
        if (builder == null) {
            return "0";
        }
        String name = builder.getClass().getSimpleName();
        if (name.length() == 0) {
            name = "http";
        }
        int index = builders.indexOf(builder);
        return (index >= 0 ? index : builders.size()) + ":" + name;
    }
}
