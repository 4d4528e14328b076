/*
 * Marker for task payloads: DNSResult, DNSError and FlowStats implement it.
 */
package com.hp.mvisor.common.net;

public interface Result {
}
