package com.lornenex.app.dvr.exception;

/**
 * The DVR refused to copy or move a file (8021 status, e.g. "-11").
 */
public class FileOperationException extends Exception {
    public final String status;

    public FileOperationException(String status) {
        super("file operation failed: " + status);
        this.status = status;
    }
}
