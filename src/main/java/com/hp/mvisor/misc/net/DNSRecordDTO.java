/*
 * Model record that names one host to resolve for NetService tasks; toString gives "host" and the
 * name.
 */
package com.hp.mvisor.misc.net;

import com.hp.sdn.AbstractModel;

public class DNSRecordDTO extends AbstractModel<String, DNSRecordDTO> {

    private final String hostName;

    public DNSRecordDTO(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    @Override
    public String toString() {
        return "host " + hostName;
    }
}
