/*
 * An unchecked exception that carries an integer code, read through getCode, and passes no message
 * to its superclass.
 */
package com.lornenex.app.dvr.exception;

/**
 * 设备相关异常
 */
public final class DeviceException extends RuntimeException {
    private final int code;

    public DeviceException(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
