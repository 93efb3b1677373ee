package android.alibaba.support.dns;

import android.alibaba.support.base.service.pojo.DnsLookup;

/**
 * Told of each HTTP DNS lookup result (null when the lookup gave nothing).
 */
public interface DNSObserver {

    void onDNSChanged(DnsLookup dnsLookup);
}
