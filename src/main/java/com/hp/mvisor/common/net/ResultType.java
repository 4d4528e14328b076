/*
 * Tags a result as flow statistics or a DNS lookup.
 */
package com.hp.mvisor.common.net;

public enum ResultType {
    FLOW_STATS, DNS_RECORD
}
