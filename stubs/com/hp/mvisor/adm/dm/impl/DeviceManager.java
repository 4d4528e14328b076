// Stands in for the device manager, which talks to the switches: it reads them from a text file.
package com.hp.mvisor.adm.dm.impl;

import com.hp.mvisor.adm.dm.MvDeviceService;
import com.hp.mvisor.common.config.DeviceMonitorConfig;
import com.hp.mvisor.common.dm.Device;
import com.hp.mvisor.misc.net.FlowStats;
import com.hp.util.ip.IpAddress;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Service;

/**
 * The connected switches are the lines of the file named by the system property devices.file,
 * read on every call: a switch's address, then its flow entries, separated by spaces.
 */
@Component
@Service
public class DeviceManager implements MvDeviceService {

    // The flow entries of a connected switch, null for any other
    private List<String> flows(IpAddress address) {
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("devices.file")))) {
                List<String> words = Arrays.asList(line.trim().split("\\s+"));
                if (!words.get(0).isEmpty() && IpAddress.valueOf(words.get(0)).equals(address)) {
                    return words.subList(1, words.size());
                }
            }
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Device getDevice(IpAddress address) {
        return flows(address) == null ? null : new Device();
    }

    @Override
    public FlowStats<?> getDeviceFlowStats(DeviceMonitorConfig config) {
        return new FlowStats<>(flows(config.tappedDevice()));
    }
}
