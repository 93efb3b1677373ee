/*
 * Turns each DNS lookup into a de-duplicated, randomly ordered list of IP strings and hands it to
 * AccsInterface as its strategy IPs. onDNSChanged compares the lookup against the set it last
 * pushed, kept in mCurrentIpMap, and notifies only when a new address appears; handleShuffle
 * reorders the list just before that notification.
 */
package android.alibaba.support.dns;

import android.alibaba.support.base.service.pojo.DnsLookup;
import android.alibaba.support.base.service.pojo.IpWeight;
import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AccsDNSObserver implements DNSObserver {

  private final static String TAG = AccsDNSObserver.class.getSimpleName();
  /**
   * IPs from the last pushed list; null or empty until the first push, which makes the next
   * non-empty lookup always push.
   */
  private HashMap<String, Boolean> mCurrentIpMap = null;

  @Override
  public void onDNSChanged(DnsLookup dnsLookup) {
    // A null lookup or list clears the strategy by notifying null, but mCurrentIpMap keeps its old
    // contents.
    if (dnsLookup == null || dnsLookup.ipList == null) {
      AccsInterface accs = AccsInterface.getInstance();
      if (accs != null) {
        accs.notifyStrategyIPChanged(null);
      }
      LogUtil.d(TAG, "DNSLookup do not contain valid ip!");
    } else {
      ArrayList<IpWeight> src = dnsLookup.ipList;
      int size = src.size();
      // An empty list returns without notifying, unlike the null case above.
      if (size == 0) {
        LogUtil.d(TAG, "DNSLookup get zero ip size!");
        return;
      }
      boolean shouldUpdate = (mCurrentIpMap == null || mCurrentIpMap.size() == 0);
      ArrayList<String> dst = new ArrayList<>(size);
      HashMap<String, Boolean> tempIpMap = new HashMap<>(size);
      for (IpWeight item : src) {
        if (item != null) {
          if (!TextUtils.isEmpty(item.ip) && !tempIpMap.containsKey(item.ip)) {
            dst.add(item.ip);
            tempIpMap.put(item.ip, true);
            // Only an address absent from the previous set triggers a push: previous {A,B} and new
            // {A} pushes nothing, while new {A,C} pushes [A,C] shuffled.
            if (!shouldUpdate && (mCurrentIpMap != null && !mCurrentIpMap.containsKey(item.ip))) {
              shouldUpdate = true;
            }
          }
        }
      }
      if (shouldUpdate) {
        mCurrentIpMap = tempIpMap;
        handleShuffle(dst);
        AccsInterface accs = AccsInterface.getInstance();
        if (accs != null) {
          accs.notifyStrategyIPChanged(dst);
        }
      }
     }
  }

  private void handleShuffle(List<String> ips) {
    // Any failure while shuffling is swallowed, so the list is still pushed in lookup order.
    try {
      if (ips != null && ips.size() > 0) {
        Random random = new Random();
        random.setSeed(random.nextLong());
        Collections.shuffle(ips, random);
      }
    } catch (Throwable ignore) {
    }
  }
}
