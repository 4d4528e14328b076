/*
 * One monitoring check: observe takes a reading, and verify returns true when its repeating task
 * should stop.
 */
package com.hp.mvisor.adm.net.impl;

import com.hp.mvisor.common.net.AbstractResult;
import com.hp.mvisor.common.net.Result;
import com.hp.mvisor.common.net.ResultType;

public interface MonitorStrategy {
     AbstractResult<? extends Result, ResultType> observe();
     boolean verify();
}
