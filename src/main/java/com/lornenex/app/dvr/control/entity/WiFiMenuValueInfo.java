/*
 * Models a Function reply read by Simple XML, whose Cmd and Status elements sit directly under the
 * root and are gathered into two separate string lists; both lists are required.
 */
package com.lornenex.app.dvr.control.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class WiFiMenuValueInfo {


    @ElementList(inline = true, entry = "Cmd")
    private List<String> Cmd;
    @ElementList(inline = true, entry = "Status")
    private List<String> Status;



    public List<String> getCmd() {
        return Cmd;
    }

    public void setCmd(List<String> cmd) {
        Cmd = cmd;
    }

    public List<String> getStatus() {
        return Status;
    }

    public void setStatus(List<String> status) {
        Status = status;
    }
}
