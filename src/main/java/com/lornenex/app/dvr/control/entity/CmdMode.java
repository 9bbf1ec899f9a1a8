/*
 * Pairs each of the three device modes with the fixed string code, "0" to "2", that getValue
 * returns.
 */
package com.lornenex.app.dvr.control.entity;

public enum CmdMode {

    MODE_PHOTO("0"),// 拍照模式
    MODE_MOVIE("1"),// 录制模式
    MODE_PLAYBACK("2");// 回放模式

    private final String value;

    CmdMode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

}
