package unnamed;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The network switches of this install: https upgrade, SPDY, ACCS and certificate checks, and the
 * hosts they apply to. Hosts resolved by the DNS manager are added at run time.
 */
public class NetworkSwitches {

    /** Hosts whose http URLs are upgraded to https while the https switch is on. */
    public static final Set<String> httpsDomains = new CopyOnWriteArraySet<String>(
            Arrays.asList("gateway.alibaba.com", "login.alibaba.com", "m.alibaba.com"));

    /** IP addresses the DNS manager handed out; they are trusted like the domains above. */
    private static final Set<String> sRegisteredIps = new CopyOnWriteArraySet<String>();

    private static final List<String> sHttpsSuffixes = Arrays.asList(".alibaba.com", ".alicdn.com");

    private static final Set<String> sSpdyHosts = new CopyOnWriteArraySet<String>(
            Arrays.asList("gateway.alibaba.com"));

    private static volatile boolean sHttpsEnabled = false;
    private static volatile boolean sHttpsDebug = false;
    private static volatile boolean sHttpsSuffixEnabled = false;
    private static volatile boolean sSpdyEnabled = false;
    private static volatile boolean sSpdyPostEnabled = false;
    private static volatile boolean sAccsEnabled = false;
    private static volatile boolean sVerifyCertificate = true;
    private static volatile boolean sUseGzSsl = false;

    public static boolean isHttpsEnabled() {
        return sHttpsEnabled;
    }

    public static boolean isHttpsDebug() {
        return sHttpsDebug;
    }

    public static boolean isHttpsSuffixEnabled() {
        return sHttpsSuffixEnabled;
    }

    public static List<String> getHttpsSuffixes() {
        return sHttpsSuffixes;
    }

    /** The suffix upgrade of the connection layer follows the same switch and suffixes. */
    public static boolean isHttpsUpgradeEnabled() {
        return sHttpsSuffixEnabled;
    }

    public static List<String> getHttpsHostSuffixes() {
        return sHttpsSuffixes;
    }

    public static boolean isSpdyEnabled() {
        return sSpdyEnabled;
    }

    /** SPDY is used only for the listed hosts and the IPs the DNS manager registered. */
    public static boolean isSpdySupported(URL url) {
        if (url == null || url.getHost() == null) {
            return false;
        }
        String host = url.getHost();
        return sSpdyHosts.contains(host) || sRegisteredIps.contains(host);
    }

    public static boolean isSpdyPostEnabled() {
        return sSpdyEnabled && sSpdyPostEnabled;
    }

    public static boolean isAccsEnabled() {
        return sAccsEnabled;
    }

    /** Whether SSL sockets verify the server certificate chain. */
    public static boolean getSslOption() {
        return sVerifyCertificate;
    }

    public static boolean isUseGzSsl() {
        return sUseGzSsl;
    }

    public static void registerIp(String ip) {
        if (ip != null && ip.length() > 0) {
            sRegisteredIps.add(ip);
        }
    }

    public static void registerDomain(String domain) {
        if (domain != null && domain.length() > 0) {
            httpsDomains.add(domain);
        }
    }
}
