/*
 * Runs monitoring checks for DNS records and tapped-device traffic configs in three ways: once on
 * the caller's thread, once on a worker pool, or repeatedly on a scheduler. Each run picks a
 * MonitorStrategy by the record's class and passes the observed result to every registered
 * listener. For scheduled runs, it cancels the task when the strategy's verify returns true. The
 * hostNames and devices sets let each host name or tapped device be scheduled only once, and the
 * tasks map keeps the futures so ceaseAsyncTask can cancel them and free the key. activate must
 * run before any async call, because it creates both thread pools.
 */
package com.hp.mvisor.adm.net.impl;

import com.hp.mvisor.adm.dm.MvDeviceService;
import com.hp.mvisor.adm.net.NetService;
import com.hp.mvisor.adm.net.NetServiceListener;
import com.hp.mvisor.common.config.DeviceMonitorConfig;
import com.hp.mvisor.common.net.AbstractResult;
import com.hp.mvisor.common.net.Result;
import com.hp.mvisor.common.net.ResultType;
import com.hp.mvisor.misc.MvisorLog;
import com.hp.mvisor.misc.config.RawDeviceMonitorConfig;
import com.hp.mvisor.misc.net.DNSRecordDTO;
import com.hp.sdn.AbstractModel;
import com.hp.util.NamedThreadFactory;
import com.hp.util.ip.IpAddress;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.felix.scr.annotations.Activate;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Deactivate;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.ReferenceCardinality;
import org.apache.felix.scr.annotations.ReferencePolicy;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;

@Component(immediate = true)
@Service
public class NetManager implements NetService {

    private static final Logger log = MvisorLog.GENERAL.getLogger();

    @Reference(name = "MvDeviceService", policy = ReferencePolicy.DYNAMIC,
            cardinality = ReferenceCardinality.MANDATORY_UNARY)
    private volatile MvDeviceService deviceSrvc;

    /**
     * Copy-on-write, so notify can iterate on scheduler threads while listeners are added or
     * removed.
     */
    private List<NetServiceListener> listenersList = new CopyOnWriteArrayList<>();
    /**
     * Tapped devices that already have a scheduled task. Package-visible because
     * SessionTrafficMonitorStrategy removes a device on disconnect, which lets it be scheduled
     * again. Concurrent because that removal runs on a scheduler thread.
     */
    Set<IpAddress> devices = ConcurrentHashMap.newKeySet();
    /**
     * Host names already scheduled. DNS tasks never cancel themselves, so each name is scheduled
     * at most once until ceaseAsyncTask removes it.
     */
    private Set<String> hostNames = new HashSet<>();
    // Scheduled tasks by the key that shouldGetExecuted records
    private Map<Object, ScheduledFuture<?>> tasks = new HashMap<>();
    /**
     * Both pools are created in activate and shut down in deactivate; they are null before
     * activate runs.
     */
    private ExecutorService workers;
    private ScheduledExecutorService scheduler;
    private int workerCount = 5;


    @Activate
    void activate() {
        workers = Executors.newFixedThreadPool(workerCount, NamedThreadFactory.namedThreads("nv-netmgr-workerthread"));
        // The scheduler uses the default thread factory, unlike the workers, but has the same pool
        // size.
        scheduler = Executors.newScheduledThreadPool(workerCount);

    }

    @Deactivate
    void deactivate() {
        shutDown();
    }

    /**
     * Keeps the first service that was bound; binding a second one while one is held is ignored.
     */
    void bindMvDeviceService(MvDeviceService ds) {
        if (deviceSrvc() != null) {
            return;
        }
        deviceSrvc = ds;

    }

    /**
     * Clears the reference only when the departing service is the one held, so unbinding an
     * ignored second service leaves the first in place.
     */
    void unbindMvDeviceService(MvDeviceService ds) {
        if (deviceSrvc() == ds) {
            deviceSrvc = null;
        }
    }

    @Override
    public MvDeviceService deviceSrvc() {
        return deviceSrvc;
    }

    @Override
    public Logger logger() {
        return log;
    }

    @Override
    public void addListener(NetServiceListener listener) {
        listenersList.add(listener);
    }

    @Override
    public void removeListener(NetServiceListener listener) {
        listenersList.remove(listener);
    }

    /**
     * Each listener is called inside its own try block, so one throwing listener does not stop the
     * rest. The event can be null when a traffic check found the device gone or caught an
     * exception.
     */
    void notify(AbstractResult<? extends Result, ResultType> event) {
        if (!listenersList.isEmpty()) {
            for (NetServiceListener listener : listenersList) {
                try {
                    listener.onEvent(event);
                } catch (Exception ex) {
                    log.error("error while invoking {} monitor listener", ex);
                }
            }
        }
    }

    @Override
    public AbstractResult<? extends Result, ResultType> beginTask(AbstractModel<?, ?> record) {
        // Runs on the caller's thread; getStrategy returns null for records that are neither
        // DNSRecordDTO nor RawDeviceMonitorConfig.
        return getStrategy(record).observe();
    }

    @Override
    public Future<AbstractResult<? extends Result, ResultType>> beginAsyncTask(AbstractModel<?, ?> record) {
        // The future yields null if the observation throws, because CallableTask logs the
        // exception and returns null.
        return workers.submit(new CallableTask(record));
    }

    @Override
    public ScheduledFuture<?> beginScheduledAsyncTask(AbstractModel<?, ?> record,
                                                      long initialDelay, long delay, TimeUnit unit) {
        ScheduledFuture<?> future = null;
        // Schedule Async Task only the first time for the record
        if (shouldGetExecuted(record)) {
            RunnableTask task = new RunnableTask(record);
            future = scheduler.scheduleWithFixedDelay(task, initialDelay, delay, unit);
            // The task needs its own future to cancel itself when verify returns true, and that
            // future exists only after scheduling.
            task.setTaskHandler(future);
            tasks.put(key(record), future);
        }
        return future;
    }

    @Override
    public void ceaseAsyncTask(AbstractModel<?, ?> record) {
        // The key is the host name for a DNS record and the tapped device for a device config.
        // Removing it from both sets only affects the set that holds it.
        Object key = key(record);
        ScheduledFuture<?> future = tasks.remove(key);
        // If no future is stored for the key, nothing is cancelled and both dedup sets are left
        // unchanged.
        if (future != null) {
            future.cancel(true);
            hostNames.remove(key);
            devices.remove(key);
        }
    }

    void shutDown() {
        // With the default policies, the scheduler drops periodic tasks on shutdown, so repeating
        // checks stop after any run in progress.
        workers.shutdown();
        scheduler.shutdown();
    }

    // Observes once, notifies listeners and returns whether the task should be cancelled
    private boolean execute(AbstractModel<?, ?> record) {
        // A fresh strategy is built on every run, so state such as the traffic strategy's
        // disconnect flag lasts only for this one observe and verify pair.
        MonitorStrategy monitor = getStrategy(record);
        notify(monitor.observe());
        return monitor.verify();
    }

    private MonitorStrategy getStrategy(AbstractModel<?, ?> record) {

        if (record instanceof DNSRecordDTO) {
            return new DNSMonitorStrategy((DNSRecordDTO) record);
        }
        else if (record instanceof RawDeviceMonitorConfig) {
            return new SessionTrafficMonitorStrategy((DeviceMonitorConfig) record, this);
        }
        return null;

    }

    /**
     * Returns null for any other record type.
     */
    private Object key(AbstractModel<?, ?> record) {
        if (record instanceof DNSRecordDTO) {
            return ((DNSRecordDTO) record).getHostName();
        }
        return record instanceof RawDeviceMonitorConfig ? ((DeviceMonitorConfig) record).tappedDevice() : null;
    }

    /**
     * Example: scheduling host "a" twice returns true and then false; after ceaseAsyncTask for "a"
     * it returns true again. A tapped device also becomes schedulable again when the traffic
     * strategy removes it on disconnect.
     */
    private boolean shouldGetExecuted(AbstractModel<?, ?> record) {
        if (record instanceof DNSRecordDTO) {
            if(hostNames.contains(((DNSRecordDTO) record).getHostName())) {
                return false;
            }
            hostNames.add(((DNSRecordDTO) record).getHostName());
            return true;
        }
        else if (record instanceof RawDeviceMonitorConfig) {
            if (devices.contains(((DeviceMonitorConfig) record).tappedDevice())) {
                return false;
            }
            devices.add(((DeviceMonitorConfig) record).tappedDevice());
            return true;
        }
        else
            return false;
    }


    class CallableTask implements Callable<AbstractResult<? extends Result, ResultType>> {

        AbstractModel<?, ?> record;

        public CallableTask(AbstractModel<?, ?> record) {
            this.record = record;

        }

        @Override
        public AbstractResult<? extends Result, ResultType> call() {
            // Any exception from choosing the strategy or observing is logged and turned into a
            // null result.
            try {
                return getStrategy(record).observe();
            } catch (Exception ex) {
                log.error("error while executing callable record {}", ex);
                return null;
            }
        }
    }

    class RunnableTask implements Runnable {
        AbstractModel<?, ?> record;
        private ScheduledFuture<?> taskHandler;

        public RunnableTask(AbstractModel<?, ?> record) {
            this.record = record;
        }

        public void setTaskHandler(ScheduledFuture<?> taskHandler) {
            this.taskHandler = taskHandler;
        }

        @Override
        public void run() {
            log.trace("net-mgr started excution for {}", record);
            // Catching every exception keeps the periodic task alive, because
            // scheduleWithFixedDelay suppresses later runs once a run throws.
            try {

                if (execute(record)) {
                    log.trace("net mgr cancelling task {}", record);
                    // This stops further repeats, but the tasks entry stays until ceaseAsyncTask
                    // removes it or a new schedule for the same key replaces it.
                    taskHandler.cancel(true);
                } else {
                    log.trace("net mgr continuing task {}", record);
                }

            } catch (Exception ex) {
                log.error("error while executing runnable record {}", ex);

            }
        }
    }
}
