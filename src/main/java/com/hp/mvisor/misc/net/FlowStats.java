/*
 * Payload holding one device's flow entries. It keeps the list it is given rather than a copy, so
 * later changes to that list show through getFlows and toString.
 */
package com.hp.mvisor.misc.net;

import com.hp.mvisor.common.net.Result;

import java.util.List;

/**
 * The flow entries of one device.
 */
public class FlowStats<T> implements Result {

    private final List<T> flows;

    public FlowStats(List<T> flows) {
        this.flows = flows;
    }

    public List<T> getFlows() {
        return flows;
    }

    @Override
    public String toString() {
        return "flows " + flows;
    }
}
