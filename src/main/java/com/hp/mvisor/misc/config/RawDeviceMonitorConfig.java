/*
 * A model record that names one device by IP address. It is passed as the record to NetService
 * tasks and also serves as the DeviceMonitorConfig whose tappedDevice the device service reads.
 * toString gives "device" and the address.
 */
package com.hp.mvisor.misc.config;

import com.hp.mvisor.common.config.DeviceMonitorConfig;
import com.hp.sdn.AbstractModel;
import com.hp.util.ip.IpAddress;

/**
 * Monitors the flow stats of one tapped device.
 */
public class RawDeviceMonitorConfig extends AbstractModel<IpAddress, RawDeviceMonitorConfig>
        implements DeviceMonitorConfig {

    private final IpAddress tappedDevice;

    public RawDeviceMonitorConfig(IpAddress tappedDevice) {
        this.tappedDevice = tappedDevice;
    }

    @Override
    public IpAddress tappedDevice() {
        return tappedDevice;
    }

    @Override
    public String toString() {
        return "device " + tappedDevice;
    }
}
