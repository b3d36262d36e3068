package vpn;

public class CidrAddress {
    public final int address;
    public final int prefixLength;

    public CidrAddress(String address, int prefixLength) {
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4 || prefixLength < 0 || prefixLength > 32) {
            throw new IllegalArgumentException(address + "/" + prefixLength);
        }
        int value = 0;
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                throw new IllegalArgumentException(address);
            }
            value = value << 8 | Integer.parseInt(part);
        }
        this.address = value & mask(prefixLength);
        this.prefixLength = prefixLength;
    }

    CidrAddress(int address, int prefixLength) {
        this.address = address & mask(prefixLength);
        this.prefixLength = prefixLength;
    }

    static int mask(int prefixLength) {
        return prefixLength == 0 ? 0 : -1 << (32 - prefixLength);
    }

    public boolean contains(CidrAddress other) {
        return other.prefixLength >= prefixLength && (other.address & mask(prefixLength)) == address;
    }

    public String getAddress() {
        return (address >>> 24) + "." + (address >> 16 & 255) + "." + (address >> 8 & 255) + "." + (address & 255);
    }

    @Override
    public String toString() {
        return getAddress() + "/" + prefixLength;
    }
}
