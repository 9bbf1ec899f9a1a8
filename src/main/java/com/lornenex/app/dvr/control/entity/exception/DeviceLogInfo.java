/*
 * Holds one logged device error, the ssid it was tied to, an int error code and stack trace text,
 * built by the all-arguments constructor or the setters and printed by toString.
 */
package com.lornenex.app.dvr.control.entity.exception;

public class DeviceLogInfo {

    private Long id;
    private String ssid;
    private int errorCode;
    private String stackTrace;

    public DeviceLogInfo() {

    }

    /**
     * ssid and stackTrace are both Strings, so swapping them still compiles.
     */
    public DeviceLogInfo(Long id, String ssid, int errorCode, String stackTrace) {
        this.id = id;
        this.ssid = ssid;
        this.errorCode = errorCode;
        this.stackTrace = stackTrace;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    @Override
    public String toString() {
        // The stack trace is printed whole between single quotes, so any line breaks it holds
        // carry into the output.
        return "DeviceLogInfo{" +
                "id=" + id +
                ", ssid='" + ssid + '\'' +
                ", errorCode=" + errorCode +
                ", stackTrace='" + stackTrace + '\'' +
                '}';
    }
}
