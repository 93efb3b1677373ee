/*
 * Tests the two connection strategy lists, built from a StrategyData.Group of IPs and
 * port/protocol entries. CDNStrategyList makes one strategy for each pair of IP and entry with a
 * known protocol, and moves a pair that keeps failing to connect to the end of the list.
 * IDCStrategyList keeps one status per port and connection kind, shared by every IP. entry and
 * group build the inputs field by field.
 */
package anet.channel.strategy;

import org.junit.Test;

import java.util.List;

import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;
import unnamed.ConnInfo;
import unnamed.StrategyData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StrategyListTest {

    private static StrategyData.Entry entry(int port, String protocol) {
        StrategyData.Entry e = new StrategyData.Entry();
        e.port = port;
        e.protocol = protocol;
        return e;
    }

    private static StrategyData.Group group(String[] ips, StrategyData.Entry... entries) {
        StrategyData.Group g = new StrategyData.Group();
        g.ips = ips;
        g.entries = entries;
        return g;
    }

    @Test
    public void cdnListPairsEveryIpWithEveryEntryAndMovesFailingOnesLast() {
        CDNStrategyList list = new CDNStrategyList();
        list.update(group(new String[] {"10.0.0.1", "10.0.0.2"}, entry(443, "https"), entry(80, "http"),
                entry(1, "unknown")));
        List<IConnStrategy> strategies = list.getStrategyList();
        // Two IPs times two known protocols gives 4. The entry with protocol unknown yields no
        // strategy.
        assertEquals(4, strategies.size());

        IConnStrategy first = strategies.get(0);
        ConnInfo info = new ConnInfo(first.getIp(), first.getPort(), first.getConnType());
        // Two connect failures are applied to the first pair. After them it is both last in the
        // list and unavailable.
        list.applyConnEvent(info, EventType.CONNECT_FAIL, null);
        list.applyConnEvent(info, EventType.CONNECT_FAIL, null);
        strategies = list.getStrategyList();
        IConnStrategy last = strategies.get(3);
        assertEquals(first.getIp(), last.getIp());
        assertEquals(first.getPort(), last.getPort());
        assertFalse(last.isAvailable());
        // The other three pairs still work, so the list as a whole is not all unavailable.
        assertFalse(list.isAllUnavailable());

        // An update that still lists the pair keeps it and gives it another try; dropped pairs go.
        list.update(group(new String[] {first.getIp()}, entry(first.getPort(), first.getConnType().name())));
        // Only the listed pair is kept, and the update made it available again.
        strategies = list.getStrategyList();
        assertEquals(1, strategies.size());
        assertTrue(strategies.get(0).isAvailable());
    }

    @Test
    public void idcListSharesOneStatusPerPortAndKindAcrossIps() {
        IDCStrategyList list = new IDCStrategyList();
        list.update(group(new String[] {"10.0.0.1", "10.0.0.2"}, entry(443, "https")));
        assertEquals(2, list.getStrategyList().size());

        ConnInfo onFirstIp = new ConnInfo("10.0.0.1", 443, ConnType.HTTPS);
        // Failures seen on the first IP make both IPs unavailable, because the status belongs to
        // port 443 over HTTPS rather than to an IP.
        list.applyConnEvent(onFirstIp, EventType.CONNECT_FAIL, null);
        list.applyConnEvent(onFirstIp, EventType.CONNECT_FAIL, null);
        for (IConnStrategy s : list.getStrategyList()) {
            assertFalse(s.getIp(), s.isAvailable());
        }
        assertTrue(list.isAllUnavailable());

        // resetAllStatus makes the shared status available again.
        list.resetAllStatus();
        assertFalse(list.isAllUnavailable());
        // A list that was never updated holds no strategies and counts as all unavailable.
        assertTrue(new IDCStrategyList().isAllUnavailable());
    }
}
