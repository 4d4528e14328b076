/*
 * Resolves a DNS record's host name to all of its addresses and wraps either the addresses or the
 * lookup failure message in a result tagged DNS_RECORD. Its verify always returns false, so a
 * scheduled DNS task keeps repeating until it is stopped from outside.
 */
package com.hp.mvisor.adm.net.impl;

import com.hp.mvisor.common.net.AbstractResult;
import com.hp.mvisor.common.net.Result;
import com.hp.mvisor.common.net.ResultType;
import com.hp.mvisor.misc.net.DNSError;
import com.hp.mvisor.misc.net.DNSRecordDTO;
import com.hp.mvisor.misc.net.DNSResult;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DNSMonitorStrategy implements MonitorStrategy {

    DNSRecordDTO record;

    public DNSMonitorStrategy(DNSRecordDTO record) {
        this.record = record;
    }

    @Override
    public AbstractResult<? extends Result, ResultType> observe() {
        AbstractResult<? extends Result, ResultType> result = null;

        // Both outcomes carry the same DNS_RECORD tag, so listeners tell success from failure by
        // the payload class, DNSResult or DNSError.
        try {
            InetAddress[] address = InetAddress.getAllByName(record.getHostName());
            DNSResult dnsResult = new DNSResult(record.getHostName());
            dnsResult.setInetAddress(address);
            result = new AbstractResult<>(dnsResult, ResultType.DNS_RECORD);
        } catch (UnknownHostException e) {
            DNSError dnsError = new DNSError(record.getHostName());
            dnsError.setDnsError(e.getMessage());
            result = new AbstractResult<>(dnsError, ResultType.DNS_RECORD);
        }
        return result;
    }

    @Override
    public boolean verify() {
        // DNS records are polled indefinitely; the task never cancels itself
        return false;
    }
}
