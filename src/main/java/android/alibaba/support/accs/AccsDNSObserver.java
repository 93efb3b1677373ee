/*
 * Receives DNS lookup results, removes blank and duplicate IPs, and passes the shuffled list to
 * ConnStrategyCenter, which stores it and recreates the ACCS session. It does this only when there
 * is no previous IP set or the new result holds an IP missing from that set. The set last sent is
 * kept in mCurrentIpMap for that comparison.
 */
package android.alibaba.support.accs;

import android.alibaba.support.base.service.pojo.DnsLookup;
import android.alibaba.support.base.service.pojo.IpWeight;
import android.alibaba.support.dns.DNSObserver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Use to receive dns observer.
 * 
 * 
 */
public class AccsDNSObserver implements DNSObserver {
	/**
	 * IPs last sent to ConnStrategyCenter, used as a set; null until the first notification.
	 */
	private HashMap<String, Boolean> mCurrentIpMap = null;

	@Override
	public void onDNSChanged(DnsLookup dnsLookup) {
		if (dnsLookup != null && dnsLookup.ipList != null) {
			ArrayList<IpWeight> ipWeightLists = dnsLookup.ipList;
			final int size = ipWeightLists.size();
			if (size == 0) {
				AccsUtil.d("DNSLookup get zero ip size!");
				return;
			}
			IpWeight ipWeight = null;
			// An absent or empty previous set forces a notification, so the first valid result is
			// always passed on.
			boolean needNotify = mCurrentIpMap == null
					|| mCurrentIpMap.size() == 0;
			ArrayList<String> ipList = new ArrayList<String>(size);
			HashMap<String, Boolean> tempHashMap = new HashMap<String, Boolean>(
					size);
			for (int i = 0; i < size; ++i) {
				ipWeight = ipWeightLists.get(i);
				if (ipWeight == null || TextUtils.isEmpty(ipWeight.ip)) {
					continue;
				}
				// Duplicates are dropped, so for a, b, a only a, b are kept.
				if (tempHashMap.containsKey(ipWeight.ip)) {
					continue;
				}
				ipList.add(ipWeight.ip);
				tempHashMap.put(ipWeight.ip, true);
				// Only an IP missing from the previous set triggers a notification; with old a, b
				// and new a, the result is ignored and mCurrentIpMap keeps a, b.
				if (needNotify == false && mCurrentIpMap != null
						&& !mCurrentIpMap.containsKey(ipWeight.ip)) {
					needNotify = true;
				}
			}
			if (!needNotify) {
				return;
			}

			mCurrentIpMap = tempHashMap;
			handleShuffle(ipList);

			ConnStrategyCenter.getInstance().notifyIPChanged(ipList);
		} else {
			// This still recreates the session; the stored IP list is left unchanged.
			ConnStrategyCenter.getInstance().notifyIPChanged(null);
			AccsUtil.d("DNSLookup do not contain valid ip!");
		}
	}

	private void handleShuffle(List<String> ipList) {
		try {
			if (ipList == null || ipList.size() <= 0) {
				return;
			}
			Random random = new Random();
			// Spreads connection attempts so that different clients do not all try the same IP
			// first.
			random.setSeed(random.nextLong());
			Collections.shuffle(ipList, random);
		} catch (Throwable e) {
		}
	}
}
