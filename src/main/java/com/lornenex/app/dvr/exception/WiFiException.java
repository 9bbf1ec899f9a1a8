/*
 * An unchecked exception whose one constructor forwards a message string.
 */
package com.lornenex.app.dvr.exception;

/**
 * WiFi 问题
 */
public final class WiFiException extends RuntimeException {
    public WiFiException(String msg) {
        super(msg);
    }
}
