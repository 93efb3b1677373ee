/*
 * Caches one account's tribes in a concurrent map by tribe id, filled by loadTribes from the tribe
 * table and changed through updateTribe and removeTribe. Member nicks live in a second concurrent
 * map keyed by tribe id and user id; fetchNick looks there first, then reads the tribe-user table,
 * and finally asks the server through the TribeManager, caching any nick it finds on the way. Both
 * maps reject null keys and values, so the writers skip null input.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tribes of one account kept in memory (filled from the tribe table), and the members'
 * nicks in tribes: from memory, then the tribe-user table, then asked of the server.
 */
public class TribeCache {

    private final EgoAccount account;
    private final Context context;
    private final TribeManager manager;
    private final Map<Long, TribeModel> tribes = new ConcurrentHashMap<Long, TribeModel>();
    /**
     * Keyed by nickKey: tribe 42 and user "bob" give "42_bob".
     */
    private final Map<String, String> nickCache = new ConcurrentHashMap<String, String>();

    public TribeCache(EgoAccount account, Context context, TribeManager manager) {
        this.account = account;
        this.context = context;
        this.manager = manager;
    }

    private Context context() {
        // Falls back to the application when the cache was built without a context.
        return context != null ? context : SysUtil.getApplication();
    }

    public TribeModel getTribe(long tribeId) {
        return tribes.get(tribeId);
    }

    public List<TribeModel> getAllTribes() {
        // A copy, so callers may change the list without touching the cache; its order follows the
        // map, not insertion.
        return new ArrayList<TribeModel>(tribes.values());
    }

    public void updateTribe(TribeModel tribe) {
        if (tribe != null) {
            tribes.put(tribe.getTribeId(), tribe);
        }
    }

    public TribeModel removeTribe(long tribeId) {
        return tribes.remove(tribeId);
    }

    public Map<String, String> getNickCache() {
        // The live map, not a copy: writes by callers change what fetchNick returns.
        return nickCache;
    }

    /** Reads every stored tribe of the account into memory; true when any was found. */
    public boolean loadTribes(Context ctx, EgoAccount egoAccount) {
        Cursor c = null;
        boolean found = false;
        try {
            // Rows are merged by tribe id into what is already held; tribes absent from the table
            // stay in memory.
            c = ProviderHelper.query(ctx != null ? ctx : context(), TribesConstract.TribeTable.CONTENT_URI,
                    egoAccount.getID(), null, null, null, null);
            while (c != null && c.moveToNext()) {
                TribeModel tribe = new TribeModel();
                tribe.loadFromCursor(c);
                updateTribe(tribe);
                found = true;
            }
        } finally {
            if (c != null) {
                // Closed in finally so a failing row read still releases the cursor.
                c.close();
            }
        }
        return found;
    }

    private static String nickKey(String userId, long tribeId) {
        return tribeId + "_" + userId;
    }

    public void updateUserNick(String userId, long tribeId, String nick) {
        // An empty nick may be stored, but fetchNick treats it as unknown and looks further.
        if (!TextUtils.isEmpty(userId) && nick != null) {
            nickCache.put(nickKey(userId, tribeId), nick);
        }
    }

    /**
     * The member's nick known now (memory, then the stored member row), or null; when nothing is
     * known the server is asked and the callback gets the nick once it comes.
     */
    public String fetchNick(final String userId, long tribeId, final IWxCallback callback) {
        final String key = nickKey(userId, tribeId);
        String nick = nickCache.get(key);
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        }
        Cursor c = null;
        try {
            // Selects only the nick column for this user and tribe; only the first row is read.
            c = ProviderHelper.query(context(), TribesConstract.TribeUserTable.CONTENT_URI, account.getID(),
                    new String[]{TribesConstract.TribeUserTable.TRIBE_USER_TRIBE_NICK},
                    TribesConstract.TribeUserTable.TRIBE_USER_ID + "=? and "
                            + TribesConstract.TribeUserTable.TRIBE_USER_TRIBE_ID + "=?",
                    new String[]{userId, String.valueOf(tribeId)}, null);
            if (c != null && c.moveToFirst()) {
                nick = c.getString(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (!TextUtils.isEmpty(nick)) {
            nickCache.put(key, nick);
            return nick;
        }
        if (manager != null) {
            // Asks for this one user; the answer arrives later, so this call itself returns null
            // below.
            manager.getTribeMemberNickFromServer(tribeId, Collections.singletonList(userId), new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    String fetched = null;
                    // Expects result[0] to be a list of WXTribeMember; when several entries match
                    // the user, the last non-empty nick wins and is cached.
                    if (result != null && result.length > 0 && result[0] instanceof List) {
                        for (Object o : (List<?>) result[0]) {
                            WXTribeMember member = (WXTribeMember) o;
                            if (userId.equals(member.getUid()) && !TextUtils.isEmpty(member.getNick())) {
                                fetched = member.getNick();
                                nickCache.put(key, fetched);
                            }
                        }
                    }
                    if (callback != null) {
                        if (fetched != null) {
                            callback.onSuccess(fetched);
                        } else {
                            // Code 0 here means the server answered but held no nick for this
                            // user.
                            callback.onError(0, "no nick");
                        }
                    }
                }

                @Override
                public void onError(int code, String info) {
                    if (callback != null) {
                        callback.onError(code, info);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
        // Reached both when the server was asked and when there is no manager to ask.
        return null;
    }
}
