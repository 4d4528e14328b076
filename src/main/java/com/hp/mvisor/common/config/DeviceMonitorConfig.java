/*
 * Names the device whose flow stats getDeviceFlowStats reads.
 */
package com.hp.mvisor.common.config;

import com.hp.util.ip.IpAddress;

public interface DeviceMonitorConfig {
    IpAddress tappedDevice();
}
