// Stand-in for the AWCN network SDK (anet)'s default strategy instance, under the shrunk name unnamed.StrategyCenter
// that anet.channel.strategy.StrategyService imports. It keeps each host's strategy list from the strategy data it
// is given (none arrives here: the SDK's strategy server can't be reached, so hosts resolve through DNS), orders
// them by connection events and keeps them in a file between launches.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import anet.channel.entity.EventType;
import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.IHRStrategy;
import anet.channel.strategy.IStrategyInstance;
import anet.channel.strategy.IStrategyList;
import anet.channel.strategy.StrategyUtils;

public class StrategyCenter implements IStrategyInstance {

    private static final String TAG = "awcn.StrategyCenter";
    private static final String FILE_NAME = "awcn_strategy";
    private static final StrategyCenter INSTANCE = new StrategyCenter();

    private State state = new State();

    /** What is kept between launches. */
    private static class State implements Serializable {
        private static final long serialVersionUID = 1L;
        final Map<String, IStrategyList> lists = new HashMap<String, IStrategyList>();
        final Map<String, String> schemes = new HashMap<String, String>();
        final Map<String, String> cnames = new HashMap<String, String>();
        final Map<String, String> unitPrefixes = new HashMap<String, String>();
        String clientIp;
    }

    private final ConnCallback callback = new ConnCallback() {
        @Override
        public void onAvailabilityChanged(IConnStrategy strategy, boolean available) {
            Log.d(TAG, "strategy " + strategy + (available ? " available" : " unavailable"));
        }
    };

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    /** Takes a strategy reply: each group replaces the strategies of its host. */
    public synchronized void update(StrategyData data) {
        if (data == null) {
            return;
        }
        if (data.clientIp != null) {
            state.clientIp = data.clientIp;
        }
        if (data.groups == null) {
            return;
        }
        for (StrategyData.Group group : data.groups) {
            if (group == null || group.host == null) {
                continue;
            }
            IStrategyList list = state.lists.get(group.host);
            if (list == null) {
                list = StrategyUtils.newStrategyList(group.cdn);
                state.lists.put(group.host, list);
            }
            list.update(group);
            state.schemes.put(group.host, schemeOf(group));
            if (group.cname != null) {
                state.cnames.put(group.host, group.cname);
            }
        }
    }

    private static String schemeOf(StrategyData.Group group) {
        for (StrategyData.Entry entry : group.entries) {
            if (entry != null && entry.protocol != null && !"http".equalsIgnoreCase(entry.protocol)) {
                return "https";
            }
        }
        return "http";
    }

    /** All strategies of the host in their order, unavailable ones included. */
    public synchronized List getConnStrategyList(String host) {
        IStrategyList list = host == null ? null : state.lists.get(host);
        return list == null ? new ArrayList<IConnStrategy>() : list.getStrategyList();
    }

    @Override
    public synchronized void initialize() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            state = (State) in.readObject();
        } catch (Exception e) {
            Log.w(TAG, "saved strategies unreadable, dropped", e);
            file.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public synchronized void switchEnv() {
        state = new State();
        saveData();
    }

    @Override
    public synchronized void saveData() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)));
            out.writeObject(state);
        } catch (Exception e) {
            Log.w(TAG, "strategies not saved", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public String getFormalizeUrl(String rawUrlString) {
        return getFormalizeUrl(rawUrlString, "http");
    }

    /** A scheme-relative url ("//host/path") gets the host's scheme, else the default one. */
    @Override
    public String getFormalizeUrl(String rawUrlString, String defaultScheme) {
        if (rawUrlString == null || !rawUrlString.startsWith("//")) {
            return rawUrlString;
        }
        String rest = rawUrlString.substring(2);
        int end = rest.length();
        for (char c : new char[] {'/', '?', ':', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String scheme = getSchemeByHost(rest.substring(0, end));
        return (scheme != null ? scheme : defaultScheme) + ":" + rawUrlString;
    }

    /** Strategies of the host that may be tried now, best first. */
    @Override
    public synchronized List<IConnStrategy> getConnStrategyListByHost(String host) {
        List<IConnStrategy> result = new ArrayList<IConnStrategy>();
        IStrategyList list = host == null ? null : state.lists.get(host);
        if (list != null) {
            for (IConnStrategy strategy : list.getStrategyList()) {
                if (strategy != null && strategy.isAvailable()) {
                    result.add(strategy);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized String getSchemeByHost(String host) {
        return host == null ? null : state.schemes.get(host);
    }

    /** No horse-race strategies come without the strategy server. */
    @Override
    public Map<String, IHRStrategy> getHRStrategyMap() {
        return Collections.emptyMap();
    }

    @Override
    public synchronized String getClientIp() {
        return state.clientIp;
    }

    @Override
    public synchronized String getCNameByHost(String host) {
        return host == null ? null : state.cnames.get(host);
    }

    @Override
    public synchronized void notifyConnEvent(String host, IConnStrategy strategy, EventType eventType,
            EventData eventData) {
        IStrategyList list = host == null ? null : state.lists.get(host);
        if (list == null || strategy == null || eventType == null) {
            return;
        }
        list.applyConnEvent(new ConnInfo(strategy.getIp(), strategy.getPort(), strategy.getConnType()), eventType,
                callback);
    }

    @Override
    public synchronized String getUnitPrefix(String userId, String utdid) {
        return state.unitPrefixes.get(userId + "|" + utdid);
    }

    @Override
    public synchronized void setUnitPrefix(String userId, String utdid, String unitPrefix) {
        state.unitPrefixes.put(userId + "|" + utdid, unitPrefix);
    }

    /** Without a strategy server to ask again, the host's strategies get another try. */
    @Override
    public synchronized void forceRefreshStrategy(String host) {
        IStrategyList list = host == null ? null : state.lists.get(host);
        if (list != null) {
            list.resetAllStatus();
        }
    }
}
