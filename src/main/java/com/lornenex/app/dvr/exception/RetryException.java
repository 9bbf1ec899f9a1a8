/*
 * An unchecked exception that is built only from a message string.
 */
package com.lornenex.app.dvr.exception;

public final class RetryException extends RuntimeException {
    public RetryException(String msg) {
        super(msg);
    }
}
