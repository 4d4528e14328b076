/*
 * Registers itself as a NetService listener, then builds one DNSRecordDTO per comma-separated name
 * in example.hosts and one RawDeviceMonitorConfig per address in example.devices. Each record gets
 * a blocking task, an async task whose future is waited on, and a repeating task whose results
 * arrive through onEvent. Deactivation ceases each record's repeating task, then removes the
 * listener.
 */
package com.hp.mvisor.example;

import com.hp.mvisor.adm.net.NetService;
import com.hp.mvisor.adm.net.NetServiceListener;
import com.hp.mvisor.common.net.AbstractResult;
import com.hp.mvisor.common.net.Result;
import com.hp.mvisor.common.net.ResultType;
import com.hp.mvisor.misc.config.RawDeviceMonitorConfig;
import com.hp.mvisor.misc.net.DNSRecordDTO;
import com.hp.sdn.AbstractModel;
import com.hp.util.ip.IpAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.felix.scr.annotations.Activate;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Deactivate;
import org.apache.felix.scr.annotations.Reference;

/**
 * A client of NetService: monitors the host names and device addresses listed, comma-separated,
 * in the system properties example.hosts and example.devices, and prints what it gets.
 */
@Component(immediate = true)
public class NetServiceExample implements NetServiceListener {

    @Reference
    private NetService netService;
    /**
     * Kept so that deactivate ceases the tasks of exactly the records that activate scheduled.
     */
    private List<AbstractModel<?, ?>> records = new ArrayList<>();

    @Activate
    void activate() throws Exception {
        // Registered before any task starts, so no scheduled result is missed.
        netService.addListener(this);
        // If the property is unset, getProperty gives null and split throws, failing activation.
        for (String name : System.getProperty("example.hosts").split(",")) {
            records.add(new DNSRecordDTO(name));
        }
        for (String address : System.getProperty("example.devices").split(",")) {
            records.add(new RawDeviceMonitorConfig(IpAddress.valueOf(address)));
        }
        for (AbstractModel<?, ?> record : records) {
            System.out.println(record + " once: " + netService.beginTask(record));
            // get blocks activation until the async result is ready.
            System.out.println(record + " async: " + netService.beginAsyncTask(record).get());
            // The first run comes after five seconds, then one every five; the returned future is
            // dropped since deactivate cancels by record.
            netService.beginScheduledAsyncTask(record, 5, 5, TimeUnit.SECONDS);
        }
    }

    @Deactivate
    void deactivate() {
        for (AbstractModel<?, ?> record : records) {
            netService.ceaseAsyncTask(record);
        }
        netService.removeListener(this);
    }

    @Override
    public void onEvent(AbstractResult<? extends Result, ResultType> event) {
        System.out.println("event: " + event);
    }
}
