/*
 * Holds one command name tied to a device ssid with an optional numeric id, and passes between
 * components as a Parcelable. cmdId is a boxed Long that may be null, so the parcel carries a
 * marker byte before it. The Parcel constructor reads the marker, the id if one is present, then
 * cmd and ssid, matching writeToParcel.
 */
package com.lornenex.app.dvr.control.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 连接dvr所匹配的cmdlist
 */
public class DvrInfoCmdInfo implements Parcelable {

    private Long cmdId;

    private String cmd;

    private String ssid;

    public DvrInfoCmdInfo() {
    }

    public DvrInfoCmdInfo(Long cmdId, String cmd, String ssid) {
        this.cmdId = cmdId;
        this.cmd = cmd;
        this.ssid = ssid;
    }

    public DvrInfoCmdInfo(Parcel in) {

        // Marker 0 means no long follows, so none is read; reading one anyway would shift cmd and
        // ssid onto the wrong bytes.
        if (in.readByte() == 0) {
            cmdId = null;
        } else {
            cmdId = in.readLong();
        }
        cmd = in.readString();
        ssid = in.readString();
    }

    public static final Creator<DvrInfoCmdInfo> CREATOR = new Creator<DvrInfoCmdInfo>() {
        @Override
        public DvrInfoCmdInfo createFromParcel(Parcel in) {
            return new DvrInfoCmdInfo(in);
        }

        @Override
        public DvrInfoCmdInfo[] newArray(int size) {
            return new DvrInfoCmdInfo[size];
        }
    };

    public String getCmd() {
        return cmd;
    }

    public Long getCmdId() {
        return cmdId;
    }

    public String getSsid() {
        return ssid;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCmdId(Long cmdId) {
        this.cmdId = cmdId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, a null cmdId writes only byte 0, while cmdId 7 writes byte 1 and then the
        // long 7; calling writeLong on null would throw NullPointerException while unboxing.
        if (cmdId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(cmdId);
        }
        dest.writeString(cmd);
        dest.writeString(ssid);
    }
}
