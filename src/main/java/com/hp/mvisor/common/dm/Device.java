package com.hp.mvisor.common.dm;

/**
 * A device that the device manager has connected.
 */
public class Device {
}
