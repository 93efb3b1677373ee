/*
 * Keeps one WXContextDefault per account string in a static map shared by every caller, creating
 * contexts on demand. It also finds a context by either its id or its account through searchEgo.
 */
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.util.AccountUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXContextManager {

    /**
     * Static, so the singleton and any other instance all share the same contexts.
     */
    private static Map<String, WXContextDefault> sCTXMap = new ConcurrentHashMap<String, WXContextDefault>(1);

    private static WXContextManager sManager = new WXContextManager();

    public static WXContextManager getInstance() {
        return sManager;
    }

    WXContextDefault getWXContext(final String laccount) {

        // The check and the insert run under one lock, so two threads asking for the same new
        // account cannot each create a separate context.
        synchronized (sCTXMap) {
            WXContextDefault lwxc = sCTXMap.get(laccount);
            if (lwxc == null) {
                lwxc = new WXContextDefault(laccount);
                sCTXMap.put(laccount, lwxc);
            }
            return lwxc;
        }
    }

    /* 根据id或账号找到wxcontext */
    static WXContextDefault searchEgo(final String accountid) {
        WXContextDefault wxcontext;

        // Iterates without the lock; the ConcurrentHashMap tolerates concurrent puts during the
        // loop, and the first match in iteration order wins, or null if none match.
        for (WXContextDefault wx : sCTXMap.values()) {
            wxcontext = wx;
            final String mid = wxcontext.getId();
            // && binds tighter than ||, so the id comparison runs only when both id and accountid
            // are non-null, and the account comparison is tried whenever it fails.
            if (mid != null && accountid != null && AccountUtils.equalAccount(mid, accountid) || AccountUtils.equalAccount(wxcontext.getAccount(), accountid)) {
                return wxcontext;
            }
        }
        return null;
    }
}
