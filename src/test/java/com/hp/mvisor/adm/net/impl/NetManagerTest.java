package com.hp.mvisor.adm.net.impl;

import com.hp.mvisor.adm.dm.MvDeviceService;
import com.hp.mvisor.adm.dm.impl.DeviceManager;
import com.hp.mvisor.adm.net.NetServiceListener;
import com.hp.mvisor.common.net.AbstractResult;
import com.hp.mvisor.common.net.ResultType;
import com.hp.mvisor.misc.config.RawDeviceMonitorConfig;
import com.hp.mvisor.misc.net.DNSError;
import com.hp.mvisor.misc.net.DNSRecordDTO;
import com.hp.mvisor.misc.net.DNSResult;
import com.hp.mvisor.misc.net.FlowStats;
import com.hp.util.ip.IpAddress;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

public class NetManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path switches;
    private NetManager netMgr = new NetManager();
    /**
     * A concurrent list, since events are added from task threads while the test thread reads.
     */
    private List<AbstractResult<?, ?>> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        switches = folder.newFile().toPath();
        connect("127.0.0.2 in_port=1,actions=drop");
        // Must be set before any device-service call, because the DeviceManager reads this
        // property on every call.
        System.setProperty("devices.file", switches.toString());
        // joined as SCR joins it
        netMgr.bindMvDeviceService(new DeviceManager());
        // Activated after binding and before the listener is added, matching the component
        // lifecycle.
        netMgr.activate();
        netMgr.addListener(heard::add);
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test, including failed ones.
        netMgr.deactivate();
    }

    private void connect(String switchLines) throws Exception {
        // Replaces the whole file; an empty string leaves no switch connected.
        Files.write(switches, switchLines.getBytes());
    }

    private static RawDeviceMonitorConfig device(String address) {
        return new RawDeviceMonitorConfig(IpAddress.valueOf(address));
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, then asserts once more, so a timeout
     * fails the test.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void beginTaskResolvesHostNames() {
        DNSResult found = (DNSResult) netMgr.beginTask(new DNSRecordDTO("localhost")).getResult();
        // localhost's first resolved address must be a loopback one.
        assertTrue(found.getInetAddress()[0].isLoopbackAddress());
        // A name under .invalid does not resolve, so the result is still DNS_RECORD but carries a
        // DNSError that names the host.
        AbstractResult<?, ResultType> missing = netMgr.beginTask(new DNSRecordDTO("nosuch.invalid"));
        assertEquals(ResultType.DNS_RECORD, missing.getType());
        assertTrue(((DNSError) missing.getResult()).getDnsError().contains("nosuch.invalid"));
    }

    @Test
    public void beginTaskReadsFlowStatsOfConnectedDevicesOnly() {
        AbstractResult<?, ResultType> stats = netMgr.beginTask(device("127.0.0.2"));
        assertEquals(ResultType.FLOW_STATS, stats.getType());
        // The words after the address in the file line become the flow list: here just
        // in_port=1,actions=drop.
        assertEquals(Collections.singletonList("in_port=1,actions=drop"), ((FlowStats<?>) stats.getResult()).getFlows());
        assertNull(netMgr.beginTask(device("127.0.0.9")));
    }

    @Test
    public void aFailingDeviceServiceGivesNoResult() throws Exception {
        // With the file gone, the device service fails on its next read; beginTask must swallow
        // this and give null.
        Files.delete(switches);
        assertNull(netMgr.beginTask(device("127.0.0.2")));
    }

    @Test
    public void beginAsyncTaskGivesTheResult() throws Exception {
        assertEquals(ResultType.FLOW_STATS, netMgr.beginAsyncTask(device("127.0.0.2")).get().getType());
    }

    @Test
    public void scheduledEventsReachEveryListenerButRemovedOnes() throws Exception {
        List<AbstractResult<?, ?>> afterFailing = new CopyOnWriteArrayList<>();
        List<AbstractResult<?, ?>> removed = new CopyOnWriteArrayList<>();
        NetServiceListener removedListener = removed::add;
        // Added before afterFailing, so the test shows one listener's exception does not stop the
        // listeners after it.
        netMgr.addListener(event -> {
            throw new IllegalStateException();
        });
        netMgr.addListener(afterFailing::add);
        netMgr.addListener(removedListener);
        // Removed before scheduling, so it must hear nothing.
        netMgr.removeListener(removedListener);
        assertNotNull(netMgr.beginScheduledAsyncTask(new DNSRecordDTO("localhost"), 0, 10, MILLISECONDS));
        // A second record for the same host is refused while the first is scheduled.
        assertNull(netMgr.beginScheduledAsyncTask(new DNSRecordDTO("localhost"), 0, 10, MILLISECONDS));
        // Two events each show that the task repeats and reaches both the remaining listeners.
        await(() -> heard.size() >= 2 && afterFailing.size() >= 2);
        assertTrue(removed.isEmpty());
    }

    @Test
    public void aDisconnectedDeviceIsCancelledAndMayBeScheduledAgain() throws Exception {
        ScheduledFuture<?> task = netMgr.beginScheduledAsyncTask(device("127.0.0.2"), 0, 10, MILLISECONDS);
        assertNull(netMgr.beginScheduledAsyncTask(device("127.0.0.2"), 0, 10, MILLISECONDS));
        await(() -> !heard.isEmpty());
        // Emptying the file disconnects the switch; NetManager must then cancel the task itself
        // and send a null event last.
        connect("");
        await(task::isCancelled);
        assertNull(heard.get(heard.size() - 1));
        // Scheduling again succeeds, so the cancelled task was also forgotten.
        assertNotNull(netMgr.beginScheduledAsyncTask(device("127.0.0.2"), 0, 10, MILLISECONDS));
    }

    @Test
    public void ceaseAsyncTaskCancelsTheTaskAndForgetsIt() throws Exception {
        ScheduledFuture<?> task = netMgr.beginScheduledAsyncTask(new DNSRecordDTO("localhost"), 0, 10, MILLISECONDS);
        await(() -> !heard.isEmpty());
        // Ceased through a new record for the same host, not the one that was scheduled.
        netMgr.ceaseAsyncTask(new DNSRecordDTO("localhost"));
        assertTrue(task.isCancelled());
        // Lets any run already under way finish; the count must then stay the same for another 100
        // ms, about ten periods.
        Thread.sleep(50);
        int count = heard.size();
        Thread.sleep(100);
        assertEquals(count, heard.size());
        assertNotNull(netMgr.beginScheduledAsyncTask(new DNSRecordDTO("localhost"), 0, 10, MILLISECONDS));
    }

    @Test
    public void onlyTheFirstBoundDeviceServiceIsHeld() {
        MvDeviceService first = netMgr.deviceSrvc();
        MvDeviceService second = new DeviceManager();
        // setUp already bound a service, so this second binding is ignored, and unbinding that
        // unheld service changes nothing.
        netMgr.bindMvDeviceService(second);
        netMgr.unbindMvDeviceService(second);
        assertSame(first, netMgr.deviceSrvc());
        // Unbinding the held service clears it, and the next binding is then taken.
        netMgr.unbindMvDeviceService(first);
        assertNull(netMgr.deviceSrvc());
        netMgr.bindMvDeviceService(second);
        assertSame(second, netMgr.deviceSrvc());
    }
}
