/*
 * Checked exception with no message, declared by getDeviceFlowStats.
 */
package com.hp.mvisor.common.exception.dm;

public class AuthenticationFailureException extends Exception {
}
