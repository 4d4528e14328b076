// Stands in for the SDN controller SDK's OpenFlow library exception.
package com.hp.of.lib;

public class OpenflowException extends Exception {
}
