/*
 * Two recording states, each holding the string getValue returns: STOP gives "0", START gives "1".
 */
package com.lornenex.app.dvr.control.entity;

public enum WiFiRecordState {

    STOP("0"),
    START("1");



    private final String value;

    WiFiRecordState(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
