/*
 * Takes one flow-statistics reading for a tapped device through the device service and wraps it as
 * a FLOW_STATS result. When the device service no longer returns the device, it marks the switch
 * as disconnected. It then frees the device in NetManager's devices set so the device can be
 * scheduled again, and makes verify return true so the repeating task cancels itself.
 */
package com.hp.mvisor.adm.net.impl;

import com.hp.mvisor.common.config.DeviceMonitorConfig;
import com.hp.mvisor.common.dm.Device;
import com.hp.mvisor.common.exception.dm.AuthenticationFailureException;
import com.hp.mvisor.common.exception.dm.DeviceNotSupportedException;
import com.hp.mvisor.common.net.AbstractResult;
import com.hp.mvisor.common.net.Result;
import com.hp.mvisor.common.net.ResultType;
import com.hp.mvisor.misc.net.FlowStats;
import com.hp.of.lib.OpenflowException;

public class SessionTrafficMonitorStrategy implements MonitorStrategy {

    DeviceMonitorConfig record;
    NetManager netMgr;
    /**
     * Only observe sets this flag, so verify must be called after observe on the same instance, as
     * NetManager's execute does.
     */
    boolean switchDisconnected = false;

    public SessionTrafficMonitorStrategy(DeviceMonitorConfig record, NetManager netMgr) {
        this.record = record;
        this.netMgr = netMgr;
    }

    @Override
    public AbstractResult<? extends Result, ResultType> observe() {
        // Stays null whenever an exception is caught, so a failed request yields a null result but
        // leaves the task running.
        AbstractResult<? extends Result, ResultType> result = null;
        try {
            netMgr.logger().trace("NetManager flow stats request for device {}", record.tappedDevice());

            Device device  = netMgr.deviceSrvc().getDevice(record.tappedDevice());
            if (device == null) {
                switchDisconnected = true; // Task will be cancelled in the verify method
                netMgr.devices.remove(record.tappedDevice());
                return null;
            } else {
                FlowStats<?> flowStats = netMgr.deviceSrvc().getDeviceFlowStats(record);
                netMgr.logger().trace("NetManager flow stats received {}", flowStats.toString());
                result = new AbstractResult<>(flowStats, ResultType.FLOW_STATS);
            }
        } catch (DeviceNotSupportedException ex) {
            netMgr.logger().error("DeviceNotSupportedException {}", ex.getMessage());
        } catch (AuthenticationFailureException ex) {
            netMgr.logger().error("AuthenticationFailureException {}", ex.getMessage());
        } catch (OpenflowException ex) {
            netMgr.logger().error("OpenflowException {}", ex.getMessage());
        }catch (Exception ex) {
            netMgr.logger().error("Exception {}", ex.getMessage());
        }
        return result;
    }

    @Override
    public boolean verify() {
        return switchDisconnected; // Cancel the session traffic monitoring if switch is in disconnected state
    }
}
