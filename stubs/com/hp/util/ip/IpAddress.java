// Stands in for the SDN controller SDK's IP address value.
package com.hp.util.ip;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class IpAddress {

    private final InetAddress address;

    private IpAddress(InetAddress address) {
        this.address = address;
    }

    // A literal address, such as 127.0.0.2 or ::1
    public static IpAddress valueOf(String address) {
        try {
            return new IpAddress(InetAddress.getByName(address));
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IpAddress && address.equals(((IpAddress) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address.getHostAddress();
    }
}
