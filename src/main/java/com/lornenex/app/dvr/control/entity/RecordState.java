package com.lornenex.app.dvr.control.entity;

/**
 * Recording on/off, sent as the par of command 2001.
 */
public enum RecordState {
    START(1), STOP(0);

    private final int value;

    RecordState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
