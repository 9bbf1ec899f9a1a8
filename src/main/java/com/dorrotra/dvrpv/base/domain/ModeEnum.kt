package com.dorrotra.dvrpv.base.domain

/** The DVR's modes, as the mode command (3001) takes them. */
enum class ModeEnum(val value: String) {
    MODE_PHOTO("0"),
    MODE_MOVIE("1"),
    MODE_PLAYBACK("2")
}
