/*
 * Receives each result of a repeating task; NetManager may pass null.
 */
package com.hp.mvisor.adm.net;

import com.hp.mvisor.common.net.AbstractResult;
import com.hp.mvisor.common.net.Result;
import com.hp.mvisor.common.net.ResultType;

public interface NetServiceListener {
    void onEvent(AbstractResult<? extends Result, ResultType> event);
}
