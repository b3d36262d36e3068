package vpn;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class AddressPool {
    private static final String[][] RANGES = {
            {"10.0.0.0", "8"}, {"172.16.0.0", "12"}, {"192.168.0.0", "16"}, {"169.254.0.0", "16"}};

    public static class AssignedAddress {
        public final String address;
        public final int prefixLength;
        public final String networkAddress;
        public final String routerAddress;

        AssignedAddress(CidrAddress network) {
            this.prefixLength = 24;
            this.networkAddress = network.getAddress();
            this.address = new CidrAddress(network.address + 1, 32).getAddress();
            this.routerAddress = new CidrAddress(network.address + 2, 32).getAddress();
        }
    }

    public static AssignedAddress allocate() throws SocketException {
        range:
        for (String[] range : RANGES) {
            CidrAddress block = new CidrAddress(range[0], Integer.parseInt(range[1]));
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address
                            && block.contains(new CidrAddress(address.getHostAddress(), 32))) {
                        continue range;
                    }
                }
            }
            return new AssignedAddress(new CidrAddress(block.address, 24));
        }
        throw new SocketException(AddressPool.class.getSimpleName());
    }

    public static int pickPort(int first, int tries) {
        for (int port = first; port < first + tries; port++) {
            try (DatagramSocket socket = new DatagramSocket(port)) {
                return port;
            } catch (IOException ignored) {
            }
        }
        throw new IllegalStateException(first + "+" + tries);
    }
}
