/*
 * Payload for a host name that failed to resolve. The name is fixed at construction; the error
 * text is set afterwards.
 */
package com.hp.mvisor.misc.net;

import com.hp.mvisor.common.net.Result;

public class DNSError implements Result {

    private final String hostName;
    /**
     * Stays null until setDnsError runs, and toString then prints "null".
     */
    private String dnsError;

    public DNSError(String hostName) {
        this.hostName = hostName;
    }

    public String getDnsError() {
        return dnsError;
    }

    public void setDnsError(String dnsError) {
        this.dnsError = dnsError;
    }

    @Override
    public String toString() {
        return hostName + " does not resolve: " + dnsError;
    }
}
