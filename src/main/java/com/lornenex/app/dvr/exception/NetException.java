/*
 * An unchecked exception whose single constructor takes a message string.
 */
package com.lornenex.app.dvr.exception;

/**
 * 网络问题
 */
public final class NetException extends RuntimeException {

    public NetException(String msg) {
        super(msg);
    }
}
