package com.lornenex.app.dvr.control.entity.exception;

/**
 * Kind of error stored with a DeviceLogInfo.
 */
public enum ErrorCode {
    UNKNOWN(0), DATAPARSE(1), REQUEST(2), VERIFY(3);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
