/*
 * Collects the text of every File child of a LIST root into a list of strings; with required =
 * false the list stays null when no File appears.
 */
package com.lornenex.app.dvr.control.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST")
public class DeviceGPSFileInfo {

    @ElementList(name = "File", entry = "File", inline = true, required = false)
    private List<String> File;

    public List<String> getFile() {
        return File;
    }

    public void setFile(List<String> file) {
        File = file;
    }
}
