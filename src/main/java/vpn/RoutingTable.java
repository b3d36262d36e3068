package vpn;

import java.util.Vector;

public class RoutingTable {
    public final Vector<RouteEntry> entries = new Vector<>();

    public Vector<RouteEntry> getEntries(boolean included) {
        Vector<RouteEntry> result = new Vector<>();
        for (RouteEntry entry : entries) {
            if (entry.included == included) {
                result.add(entry);
            }
        }
        return result;
    }

    public Vector<RouteEntry> getRoutableEntries() {
        Vector<RouteEntry> routable = getEntries(true);
        for (RouteEntry excluded : getEntries(false)) {
            Vector<RouteEntry> remaining = new Vector<>();
            for (RouteEntry entry : routable) {
                if (entry.contains(excluded)) {
                    remaining.addAll(cut(entry.cidr, excluded.cidr));
                } else if (!excluded.contains(entry)) {
                    remaining.add(entry);
                }
            }
            routable = remaining;
        }
        return routable;
    }

    private static Vector<RouteEntry> cut(CidrAddress network, CidrAddress excluded) {
        Vector<RouteEntry> pieces = new Vector<>();
        while (network.prefixLength < excluded.prefixLength) {
            int half = network.prefixLength + 1;
            CidrAddress low = new CidrAddress(network.address, half);
            CidrAddress high = new CidrAddress(network.address | 1 << (32 - half), half);
            boolean lowHolds = low.contains(excluded);
            pieces.add(new RouteEntry(lowHolds ? high : low, true));
            network = lowHolds ? low : high;
        }
        return pieces;
    }

    public static class RouteEntry {
        private final CidrAddress cidr;
        private final boolean included;
        public final int prefixLength;

        public RouteEntry(CidrAddress cidr, boolean included) {
            this.cidr = cidr;
            this.included = included;
            this.prefixLength = cidr.prefixLength;
        }

        public String getAddress() {
            return cidr.getAddress();
        }

        public boolean contains(RouteEntry other) {
            return cidr.contains(other.cidr);
        }

        @Override
        public String toString() {
            return cidr.toString();
        }
    }
}
