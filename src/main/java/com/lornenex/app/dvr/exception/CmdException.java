/*
 * An unchecked exception that also keeps its message in a field, which getMsg returns.
 */
package com.lornenex.app.dvr.exception;

public final class CmdException extends RuntimeException {

    private final String msg;

    public CmdException(String msg) {
        super(msg);

        this.msg = msg;
    }

    public final String getMsg() {
        return msg;
    }
}
