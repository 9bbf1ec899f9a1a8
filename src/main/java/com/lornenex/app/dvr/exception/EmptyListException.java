/*
 * An unchecked exception whose only constructor passes a message to RuntimeException.
 */
package com.lornenex.app.dvr.exception;

/**
 * 列表为空
 */
public final class EmptyListException extends RuntimeException {

    public EmptyListException(String msg) {
        super(msg);
    }
}
