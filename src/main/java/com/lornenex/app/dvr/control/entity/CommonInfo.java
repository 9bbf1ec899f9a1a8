/*
 * Holds one generic command reply, filled from XML by the Simple framework and passed between
 * Android components as a Parcelable. strict = false makes the parser skip XML elements that have
 * no matching field. required = false on every field lets any element be absent, which leaves the
 * strings null and index at 0. The Parcel constructor must read the five fields in exactly the
 * order writeToParcel writes them, because a Parcel is read back by position, not by name.
 */
package com.lornenex.app.dvr.control.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CommonInfo implements Parcelable {

    @Element(required = false)
    private String Cmd; // 服务器返回的指令

    @Element(required = false)
    private String Status; // 服务器返回的状态

    @Element(required = false)
    private String Value; // 指令值

    /**
     * Inside this class the bare name String in an expression means this field, while in a type
     * position it still means java.lang.String.
     */
    @Element(required = false)
    private String String; // 指令对应的内容
    @Element(required = false)
    private int index; //索引

    public CommonInfo() {
    }

    /**
     * Reads Cmd, Status, Value, String and then index; a new field must be added at the same
     * position here and in writeToParcel.
     */
    public CommonInfo(Parcel in) {
        Cmd = in.readString();
        Status = in.readString();
        Value = in.readString();
        String = in.readString();
        index =  in.readInt();
    }

    public static final Creator<CommonInfo> CREATOR = new Creator<CommonInfo>() {
        @Override
        public CommonInfo createFromParcel(Parcel in) {
            return new CommonInfo(in);
        }

        @Override
        public CommonInfo[] newArray(int size) {
            return new CommonInfo[size];
        }
    };

    public String getCmd() {
        return Cmd;
    }

    public int getIndex() {
        return index;
    }

    public String getStatus() {
        return Status;
    }

    public String getString() {
        return String;
    }

    public String getValue() {
        return Value;
    }

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setString(String string) {
        this.String = string;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public String toString() {
        return "{" +
                "Cmd='" + Cmd + '\'' +
                ", Status='" + Status + '\'' +
                ", Value='" + Value + '\'' +
                ", String='" + String + '\'' +
                ", index=" + index +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Cmd);
        dest.writeString(Status);
        dest.writeString(Value);
        dest.writeString(String);
        dest.writeInt(index);
    }
}
