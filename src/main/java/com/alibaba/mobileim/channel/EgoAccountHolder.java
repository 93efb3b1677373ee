package com.alibaba.mobileim.channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The channel accounts of this process by account id, for parts of the channel that get only an id.
 */
public class EgoAccountHolder {

    private static final EgoAccountHolder sInstance = new EgoAccountHolder();

    private final Map<String, EgoAccount> accounts = new ConcurrentHashMap<String, EgoAccount>();

    public static EgoAccountHolder getInstance() {
        return sInstance;
    }

    public void putEgoAccount(String accountId, EgoAccount account) {
        if (accountId != null && account != null) {
            accounts.put(accountId, account);
        }
    }

    public EgoAccount getEgoAccount(String accountId) {
        return accountId == null ? null : accounts.get(accountId);
    }
}
