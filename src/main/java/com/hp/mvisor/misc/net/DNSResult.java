/*
 * Payload for a resolved host name: the name is fixed at construction and the addresses are set
 * afterwards.
 */
package com.hp.mvisor.misc.net;

import com.hp.mvisor.common.net.Result;

import java.net.InetAddress;
import java.util.Arrays;

public class DNSResult implements Result {

    private final String hostName;
    private InetAddress[] inetAddress;

    public DNSResult(String hostName) {
        this.hostName = hostName;
    }

    /**
     * Returns the stored array itself, so callers share it with this object.
     */
    public InetAddress[] getInetAddress() {
        return inetAddress;
    }

    public void setInetAddress(InetAddress[] inetAddress) {
        this.inetAddress = inetAddress;
    }

    @Override
    public String toString() {
        // Arrays.toString prints an unset array as null, or a set one as a bracketed list.
        return hostName + " resolves to " + Arrays.toString(inetAddress);
    }
}
