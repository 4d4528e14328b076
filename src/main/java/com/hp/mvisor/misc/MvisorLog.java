/*
 * Single-constant enum; getLogger gives the SLF4J logger named mvisor.general.
 */
package com.hp.mvisor.misc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum MvisorLog {
    GENERAL;

    public Logger getLogger() {
        return LoggerFactory.getLogger("mvisor." + name().toLowerCase());
    }
}
