/*
 * Holds a storage card status reply read by Simple XML, one int or long field per child element,
 * with plain getters and setters and no logic of its own.
 */
package com.lornenex.app.dvr.control.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class TFCardInfo {

    /**
     * No element names are given, so Simple XML matches each element by its field name, such as
     * Cmd or DiskSize; required = false means an absent element leaves the field at 0 instead of
     * failing the read.
     */
    @Element(required = false)
    private int Cmd;
    @Element(required = false)
    private long DiskSize;
    @Element(required = false)
    private long FreeSize;
    @Element(required = false)
    private long Normal;
    @Element(required = false)
    private long EmrVideo;
    @Element(required = false)
    private long EmrImage;
    @Element(required = false)
    private int Status;


    public int getCmd() {
        return Cmd;
    }

    public void setCmd(int cmd) {
        Cmd = cmd;
    }

    public long getDiskSize() {
        return DiskSize;
    }

    public void setDiskSize(long diskSize) {
        DiskSize = diskSize;
    }

    public long getFreeSize() {
        return FreeSize;
    }

    public void setFreeSize(long freeSize) {
        FreeSize = freeSize;
    }

    public long getNormal() {
        return Normal;
    }

    public void setNormal(long normal) {
        Normal = normal;
    }

    public long getEmrVideo() {
        return EmrVideo;
    }

    public void setEmrVideo(long emrVideo) {
        EmrVideo = emrVideo;
    }

    public long getEmrImage() {
        return EmrImage;
    }

    public void setEmrImage(long emrImage) {
        EmrImage = emrImage;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
