/*
 * Device-manager contract: it looks up a connected device by address and reads a monitored
 * device's flow entries. The read may fail as unsupported, unauthenticated or with an OpenFlow
 * error.
 */
package com.hp.mvisor.adm.dm;

import com.hp.mvisor.common.config.DeviceMonitorConfig;
import com.hp.mvisor.common.dm.Device;
import com.hp.mvisor.common.exception.dm.AuthenticationFailureException;
import com.hp.mvisor.common.exception.dm.DeviceNotSupportedException;
import com.hp.mvisor.misc.net.FlowStats;
import com.hp.of.lib.OpenflowException;
import com.hp.util.ip.IpAddress;

public interface MvDeviceService {
    // null when no such device is connected
    Device getDevice(IpAddress address);
    FlowStats<?> getDeviceFlowStats(DeviceMonitorConfig config)
            throws DeviceNotSupportedException, AuthenticationFailureException, OpenflowException;
}
