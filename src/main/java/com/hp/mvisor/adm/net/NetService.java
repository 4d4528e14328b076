/*
 * Contract for running monitoring tasks on model records. A task runs once with its result
 * returned, runs once with a future, or repeats on a fixed delay with its results sent to
 * registered listeners. ceaseAsyncTask stops a repeating task named by its record, not by the
 * returned future.
 */
package com.hp.mvisor.adm.net;

import com.hp.mvisor.adm.dm.MvDeviceService;
import com.hp.mvisor.common.net.AbstractResult;
import com.hp.mvisor.common.net.Result;
import com.hp.mvisor.common.net.ResultType;
import com.hp.sdn.AbstractModel;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Monitors DNS records and tapped devices once, asynchronously or on a schedule.
 */
public interface NetService {
    MvDeviceService deviceSrvc();
    Logger logger();
    void addListener(NetServiceListener listener);
    void removeListener(NetServiceListener listener);
    AbstractResult<? extends Result, ResultType> beginTask(AbstractModel<?, ?> record);
    Future<AbstractResult<? extends Result, ResultType>> beginAsyncTask(AbstractModel<?, ?> record);
    /**
     * In NetManager this gives null when an equal record is already scheduled.
     */
    ScheduledFuture<?> beginScheduledAsyncTask(AbstractModel<?, ?> record, long initialDelay, long delay, TimeUnit unit);
    void ceaseAsyncTask(AbstractModel<?, ?> record);
}
