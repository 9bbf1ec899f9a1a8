/*
 * Gathers ALLFile elements into DvrFileInfo objects; inline = true reads them directly under the
 * parent, and when none appear the list stays null.
 */
package com.lornenex.app.dvr.control.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class DvrFileListInfo {

    @ElementList(name = "ALLFile", entry = "ALLFile", inline = true, required = false)
    private List<DvrFileInfo> ALLFile;

    public List<DvrFileInfo> getALLFile() {
        return ALLFile;
    }

    public void setALLFile(List<DvrFileInfo> ALLFile) {
        this.ALLFile = ALLFile;
    }
}
