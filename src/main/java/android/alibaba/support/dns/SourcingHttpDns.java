/*
 * Keeps IP candidates for one host from two sources, an HTTP DNS lookup through
 * AliSourcingBaseService and a system InetAddress resolution, and picks one per request.
 * startFetchIp schedules a main-looper tick every 30 minutes that refetches on every 20th tick or
 * when error counters reach their limits; each fetch starts a FetchIpTask and, 8 seconds later, a
 * FetchSystemIpTask, whose results land in mDnsLookup and mSystemIp. doSelectIp prefers a forced
 * backup address, then the highest-weight lookup IP, then the system IP. onHostErrorOccur lowers
 * the weight of the IP this thread last selected and increments the error counters, which new
 * results reset to zero.
 */
package android.alibaba.support.dns;

import android.alibaba.support.base.service.AliSourcingBaseService;
import android.alibaba.support.base.service.pojo.DnsLookup;
import android.alibaba.support.base.service.pojo.IpWeight;
import android.alibaba.support.util.NetworkUtil;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class SourcingHttpDns implements HttpDns {

  private String mHost;
  /**
   * Set by force; while non-empty it overrides every other source in doSelectIp.
   */
  private String mCrashIp;
  private String mSystemIp;
  private DnsLookup mDnsLookup;
  private DNSObserver mDNSObserver;
  /**
   * Tick count: ticks 0, 20, 40 fetch unconditionally, so at 30 minutes per tick a routine refetch
   * comes every 10 hours.
   */
  private int mFetchIpTaskTime = 0;
  /**
   * Never reset, so the tick loop is scheduled at most once per instance.
   */
  private boolean isInFetching = false;
  private Comparator<IpWeight> mIpWeightComparator = new Comparator<IpWeight>() {
    // Equal weights return a sign chosen once per instance instead of 0, so which of two
    // equal-weight IPs sorts last differs between instances.
    final boolean mIndex = (new Random(System.currentTimeMillis())).nextBoolean();

    @Override
    public int compare(IpWeight lhs, IpWeight rhs) {
      return lhs.weight == rhs.weight ?
          (mIndex ? 1 : -1) : Integer.valueOf(lhs.weight).compareTo(Integer.valueOf(rhs.weight));
    }
  };
  private FetchIpTask mFetchIpTask = null;
  private Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * At 3 or more, getAvailableSysIp returns null and the tick loop refetches.
   */
  private AtomicInteger mSystemErrorTime = new AtomicInteger(0);
  /**
   * At 5 or more, lookup IPs are skipped in selection and the tick loop refetches.
   */
  private AtomicInteger mHttpDnsErrorTime = new AtomicInteger(0);
  /**
   * Lets onHostErrorOccur blame the IP that the failing thread itself selected.
   */
  private ThreadLocal<String> mCurrentIpThreadLocal = new ThreadLocal<String>();

  public SourcingHttpDns(String defaultHost) {
    mHost = defaultHost;
  }

  public void setDNSObserver(DNSObserver observer) {
    mDNSObserver = observer;
  }

  public void startFetchIp() {
    if (!isInFetching) {
      isInFetching = true;
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          if (mFetchIpTaskTime % 20 == 0 || mSystemErrorTime.get() >= 3 ||
              mHttpDnsErrorTime.get() >= 5) {
            fetchIp();
          }
          // Reposts itself, so the loop runs for the life of the process.
          mHandler.postDelayed(this, 30 * 60 * 1000);
          mFetchIpTaskTime++;
        }
      });
    }
  }

  private void fetchIp() {
    // cancel the old task, and start a new one.
    if (mFetchIpTask != null) {
      try {
        mFetchIpTask.cancel(true);
      } catch (Throwable ignore) {
      }
    }
    // Only this top-level task may schedule a retry; the retry task is built with needRetry false,
    // so retries do not chain.
    mFetchIpTask = new FetchIpTask(this, true);
    mFetchIpTask.execute(2, new String[]{mHost});

    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        new FetchSystemIpTask().execute(2, new String[]{mHost});
      }
    }, 8 * 1000);
  }

  /**
   * Runs a single lookup 3 minutes later, without the system resolution fetchIp also starts.
   */
  private void retryFetchIp() {
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        new FetchIpTask(SourcingHttpDns.this, false)
            .execute(2, new String[]{mHost});
      }
    }, 3 * 60 * 1000);
  }

  @Override
  public String selectIp(String host) {
    String ip = doSelectIp(host);
    // Stored even when null, replacing the thread's previous choice.
    mCurrentIpThreadLocal.set(ip);
    return ip;
  }

  @Override
  public void force(String host, String backUpAddress) {
    // The host is ignored; null or empty turns the override off.
    mCrashIp = backUpAddress;
  }

  @Override
  public void onError(String host) {
    if (TextUtils.equals(host, mHost)) {
      onHostErrorOccur(host);
    }
  }

  private String doSelectIp(String host) {
    String ip;
    if (!TextUtils.isEmpty(mCrashIp)) {
      ip = mCrashIp;
    } else {
      if (mDnsLookup != null && mDnsLookup.ipList != null && !mDnsLookup.ipList.isEmpty()) {
        List<IpWeight> ipList = new ArrayList<IpWeight>(mDnsLookup.ipList);
        Collections.sort(ipList, mIpWeightComparator);
        // After the ascending sort the last entry has the highest weight: weights [5,0,8] pick the
        // 8.
        IpWeight tmp = ipList.get(ipList.size() - 1);
        if (tmp.weight > 0 && mHttpDnsErrorTime.get() < 5) {
          ip = tmp.ip;
        } else {
          ip = getAvailableSysIp();
        }
      } else {
        ip = getAvailableSysIp();
      }
    }
    return ip;
  }

  private String getAvailableSysIp() {
    if (mSystemErrorTime.get() >= 3) {
      return null;
    } else {
      return mSystemIp;
    }
  }

  void onFetchIpResult(DnsLookup dnsLookup) {
    // A null result keeps the previous lookup and its error count.
    if (dnsLookup != null) {
      mDnsLookup = dnsLookup;
      mHttpDnsErrorTime.set(0);
    }
  }

  void onFetchSysIpResult(String systemIp) {
    // Stored even when resolution failed and gave null, and the error count is reset either way.
    mSystemIp = systemIp;
    mSystemErrorTime.set(0);
  }

  void onHostErrorOccur(String host) {
    // Failures while offline are not counted.
    if (NetworkUtil.isNetworkConnected()) {
      String ip = mCurrentIpThreadLocal.get();
      // A forced backup IP is never penalized.
      if (!TextUtils.isEmpty(ip) && !TextUtils.equals(ip, mCrashIp)) {
        boolean find = false;
        if (mDnsLookup != null && mDnsLookup.ipList != null && !mDnsLookup.ipList.isEmpty()) {
          int weight = -1;
          if (mDnsLookup != null) {
            // Example: a step of 3 or -3 gives -3, so a weight of 10 drops to 7.
            weight = -Math.abs(mDnsLookup.weightReductionStepSize);
          }
          List<IpWeight> ipList = mDnsLookup.ipList;
          for (int i = 0, size = ipList.size(); i < size; i++) {
            IpWeight item = ipList.get(i);
            // At most one entry drops per call, only while its weight is non-negative and fewer
            // than 5 errors are counted.
            if (item.weight >= 0 && mHttpDnsErrorTime.get() < 5 && TextUtils.equals(ip, item.ip)) {
              item.weight += weight;
              mHttpDnsErrorTime.incrementAndGet();
              find = true;
              break;
            }
          }
        }
        // The system IP is charged only when the failing IP matched no lookup entry that could
        // still be penalized.
        if (!find) {
          if (TextUtils.equals(ip, mSystemIp)) {
            mSystemErrorTime.getAndIncrement();
          }
        }
      }
    }
  }

  /**
   * Static, so it touches SourcingHttpDns only through the instance passed in.
   */
  static class FetchIpTask extends AsyncTask<String, String, DnsLookup> {

    private final SourcingHttpDns httpDns;
    private final boolean needRetry;

    public FetchIpTask(SourcingHttpDns httpDns, boolean needRetry) {
      this.httpDns = httpDns;
      this.needRetry = needRetry;
    }

    @Override
    protected DnsLookup doInBackground(String... params) {
      DnsLookup lookup = null;
      if (params != null && params.length >= 1) {
        String host = params[0];
        DNSObserver observer = null;
        try {
          lookup = AliSourcingBaseService.getInstance().lookUpHost(host);
          // The observer is read only after the lookup returns, so a thrown lookup leaves it null
          // and nothing is notified.
          observer = httpDns.mDNSObserver;
        } catch (Throwable e) {
          e.printStackTrace();
        }

        // A null or empty result from a first fetch schedules the delayed retry.
        if (needRetry && (lookup == null || lookup.ipList == null || lookup.ipList.size() == 0) &&
            httpDns != null) {
          httpDns.retryFetchIp();
        }

        if (observer != null) {
          try {
            // The observer is called from doInBackground, before onPostExecute stores the result.
            observer.onDNSChanged(lookup);
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
      }
      return lookup;
    }

    @Override
    protected void onPostExecute(DnsLookup dnsLookup) {
      super.onPostExecute(dnsLookup);
      httpDns.onFetchIpResult(dnsLookup);
    }
  }

  class FetchSystemIpTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
      String ip = null;
      if (params != null && params.length >= 1) {
        String host = params[0];
        try {
          // getByName yields a single address, so only one system IP is kept.
          InetAddress inetAddress = InetAddress.getByName(host);
          ip = inetAddress.getHostAddress();
        } catch (UnknownHostException e) {
          e.printStackTrace();
        } catch (SecurityException e) {
          e.printStackTrace();
        }
      }
      return ip;
    }

    @Override
    protected void onPostExecute(String ip) {
      super.onPostExecute(ip);
      onFetchSysIpResult(ip);
    }
  }
}
