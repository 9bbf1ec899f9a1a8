/*
 * Holds a device's descriptive strings read from a Function XML element. Each @Element takes its
 * element name from the field name, so names such as ssId, MAC and CmdVer must match the XML tags
 * exactly, case included. Unlike the classes marked strict = false, this root keeps Simple's
 * default strict mode, in which an XML element with no matching field makes reading fail. The
 * class is Serializable, so the fixed serialVersionUID ties stored or transferred instances to
 * this field layout.
 */
package com.lornenex.app.dvr.control.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 设备基本信息
 */
@Root(name = "Function")
public class DeviceInfo implements Serializable {

    @Element(required = false)
    private String Cmd;

    @Element(required = false)
    private String Status;
    @Element(required = false)
    private String ssId;
    @Element(required = false)
    private String CustName;
    @Element(required = false)
    private String CustCode;
    @Element(required = false)
    private String BrandCode;
    @Element(required = false)
    private String Board;
    @Element(required = false)
    private String Chip;
    @Element(required = false)
    private String SDK;
    @Element(required = false)
    private String LCD;
    @Element(required = false)
    private String Cat;
    @Element(required = false)
    private String MAC;
    @Element(required = false)
    private String CmdVer;
    @Element(required = false)
    private String Type;
    /**
     * In expressions of this class the bare name String refers to this field, which is why the
     * constructor's String = string assigns the field.
     */
    @Element(required = false)
    private String String;

    /**
     * Changing this number makes Java serialization reject instances written with the old value,
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -7552977170732107140L;

    public DeviceInfo() {

    }

    /**
     * Takes ssId first, then cmd and status, which is not the field declaration order, so
     * positional calls must follow this parameter list; no argument is checked, so any may be
     * null.
     */
    public DeviceInfo(String ssId, String cmd, String status, String custName, String custCode, String brandCode, String board, String chip, String SDK, String LCD, String cat, String MAC, String cmdVer, String type, String string) {
        this.ssId = ssId;
        Cmd = cmd;
        Status = status;
        CustName = custName;
        CustCode = custCode;
        BrandCode = brandCode;
        Board = board;
        Chip = chip;
        // The parameters SDK, LCD and MAC share their fields' names, so this. is required; a bare
        // SDK = SDK would assign the parameter to itself and leave the field null.
        this.SDK = SDK;
        this.LCD = LCD;
        Cat = cat;
        this.MAC = MAC;
        CmdVer = cmdVer;
        Type = type;
        String = string;
    }

    public String getBoard() {
        return Board;
    }

    public String getBrandCode() {
        return BrandCode;
    }

    public String getCat() {
        return Cat;
    }

    public String getChip() {
        return Chip;
    }

    public String getCmd() {
        return Cmd;
    }

    public String getCmdVer() {
        return CmdVer;
    }

    public String getCustCode() {
        return CustCode;
    }

    public String getCustName() {
        return CustName;
    }

    public String getLCD() {
        return LCD;
    }

    public String getMAC() {
        return MAC;
    }

    public String getSDK() {
        return SDK;
    }

    public String getSsId() {
        return ssId;
    }

    public String getStatus() {
        return Status;
    }

    public String getString() {
        return String;
    }

    public String getType() {
        return Type;
    }

    public void setBoard(String board) {
        Board = board;
    }

    public void setBrandCode(String brandCode) {
        BrandCode = brandCode;
    }

    public void setCat(String cat) {
        Cat = cat;
    }

    public void setChip(String chip) {
        Chip = chip;
    }

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public void setCmdVer(String cmdVer) {
        CmdVer = cmdVer;
    }

    public void setCustCode(String custCode) {
        CustCode = custCode;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public void setLCD(String LCD) {
        this.LCD = LCD;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public void setSDK(String SDK) {
        this.SDK = SDK;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setString(String string) {
        String = string;
    }

    public void setType(String type) {
        Type = type;
    }

    @Override
    public String toString() {
        // Prints twelve of the fifteen fields; ssId, Type and String are not included.
        return "{"
                + "Cmd='" + Cmd + '\'' +
                ", Status='" + Status + '\'' +
                ", CustName='" + CustName + '\'' +
                ", CustCode='" + CustCode + '\'' +
                ", BrandCode='" + BrandCode + '\'' +
                ", Board='" + Board + '\'' +
                ", Chip='" + Chip + '\'' +
                ", SDK='" + SDK + '\'' +
                ", LCD='" + LCD + '\'' +
                ", Cat='" + Cat + '\'' +
                ", MAC='" + MAC + '\'' +
                ", CmdVer='" + CmdVer + '\'' +
                '}';
    }
}
