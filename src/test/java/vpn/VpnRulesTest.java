/*
 * Tests the vpn package's route arithmetic, address parsing, port picking and DNS relay.
 * RoutingTable.getRoutableEntries must subtract excluded networks from included ones, CidrAddress
 * must reject malformed addresses and prefixes above 32, and AddressPool.pickPort must skip a port
 * in use. The DNS test runs DnsRelay between a loopback client and an upstream thread that answers
 * each query, with VpnService.protect shadowed so the relay's sockets work under Robolectric.
 */
package vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.VpnService;

import com.belnono.tunnel.service.UDPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import callbacks.DnsEventListener;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VpnRulesTest.ProtectingVpnService.class)
public class VpnRulesTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** VpnService.protect(DatagramSocket) reads an Android-only file descriptor; protect it as Robolectric does a Socket. */
    @Implements(VpnService.class)
    public static class ProtectingVpnService extends ShadowVpnService {
        @Implementation
        protected boolean protect(DatagramSocket socket) {
            // Reports success for every socket and leaves the socket as it is.
            return true;
        }
    }

    /**
     * Builds a route for address/prefixLength; included false marks a network to cut out of the
     * included ones.
     */
    private static RoutingTable.RouteEntry route(String address, int prefixLength, boolean included) {
        return new RoutingTable.RouteEntry(new CidrAddress(address, prefixLength), included);
    }

    @Test
    public void routableEntriesCutTheExcludedNetworksOut() {
        RoutingTable table = new RoutingTable();
        table.entries.add(route("10.0.0.0", 8, true));
        table.entries.add(route("10.64.0.0", 10, false));
        table.entries.add(route("192.168.1.0", 24, true));
        table.entries.add(route("192.168.0.0", 16, false));
        assertEquals("[10.128.0.0/9, 10.0.0.0/10]", table.getRoutableEntries().toString());
    }

    @Test
    public void routeEntryContainsOnlyNetworksInsideIt() {
        assertTrue(route("10.0.0.0", 8, true).contains(route("10.1.2.3", 32, true)));
        assertFalse(route("10.0.0.0", 8, true).contains(route("11.0.0.0", 32, true)));
        // The /0 encloses the /8 rather than lying inside it, so it must not count as contained.
        assertFalse(route("10.0.0.0", 8, true).contains(route("0.0.0.0", 0, true)));
    }

    @Test
    public void cidrAddressRefusesWhatItCannotRead() {
        // Each string fails as a dotted quad: empty, a host name, three parts, a part above 255
        // and a negative part; localhost failing means the constructor does not look names up.
        for (String address : new String[]{"", "localhost", "10.0.0", "10.0.0.256", "10.0.0.-1"}) {
            assertThrows(IllegalArgumentException.class, () -> new CidrAddress(address, 32));
        }
        // A prefix of 33 is longer than the 32 bits of an IPv4 address.
        assertThrows(IllegalArgumentException.class, () -> new CidrAddress("10.0.0.0", 33));
    }

    @Test
    public void pickPortPassesOverAPortInUse() throws Exception {
        try (DatagramSocket taken = new DatagramSocket(0)) {
            // Starting the search at the port the open socket holds must give a higher port, so a
            // busy port is passed over rather than returned.
            int port = AddressPool.pickPort(taken.getLocalPort(), 10);
            assertTrue(port > taken.getLocalPort());
        }
    }

    @Test
    public void dnsRelayAnswersThroughTheUpstreamServer() throws Exception {
        // The service is only created, not started; the relay uses it as its context and
        // VpnService.
        UDPService service = Robolectric.buildService(UDPService.class).create().get();
        try (DatagramSocket upstream = new DatagramSocket(0, LOOPBACK);
             DatagramSocket client = new DatagramSocket(0, LOOPBACK)) {
            // Sets bit 0x80 of byte 2 of each query, the DNS header's response flag, and sends it
            // back; the loop ends when upstream closes after the try block.
            Thread server = new Thread(() -> {
                try {
                    DatagramPacket query = new DatagramPacket(new byte[512], 512);
                    while (true) {
                        upstream.receive(query);
                        query.getData()[2] |= (byte) 0x80;
                        upstream.send(query);
                    }
                } catch (Exception ignored) {
                }
            });
            server.start();
            int port;
            // Binding and then closing a socket gives a port that was free a moment ago for the
            // relay to listen on.
            try (DatagramSocket free = new DatagramSocket(0, LOOPBACK)) {
                port = free.getLocalPort();
            }
            // As this test passes them: the upstream server list, the upstream port, then the
            // local address and port the relay listens on.
            DnsRelay relay = new DnsRelay(service, new String[]{"127.0.0.1"}, upstream.getLocalPort(), "127.0.0.1", port);
            relay.listener = new DnsEventListener(service);
            relay.start();

            byte[] query = {0x12, 0x34, 0x01, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1};
            // The expected answer differs from the query only in the bit the upstream thread sets,
            // so the relay must hand the answer back byte for byte.
            byte[] expected = query.clone();
            expected[2] |= (byte) 0x80;
            client.setSoTimeout(200);
            DatagramPacket reply = new DatagramPacket(new byte[512], 512);
            // The relay starts listening on its own thread, so the query is sent again every 200
            // ms for up to 21 tries, about four seconds, and the last timeout is rethrown.
            for (int i = 0; ; i++) {
                client.send(new DatagramPacket(query, query.length, LOOPBACK, port));
                try {
                    client.receive(reply);
                    break;
                } catch (SocketTimeoutException e) {
                    if (i == 20) {
                        throw e;
                    }
                }
            }
            assertArrayEquals(expected, Arrays.copyOf(reply.getData(), reply.getLength()));
            // Interrupting the relay must be enough to end it within two seconds.
            relay.interrupt();
            relay.join(2000);
            assertFalse(relay.isAlive());
        }
    }
}
