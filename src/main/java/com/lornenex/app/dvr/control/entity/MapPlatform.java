package com.lornenex.app.dvr.control.entity;

/**
 * The map the player shows tracks on, stored in prefs "device_info" under "map_key"
 * (GlobalConfig.MAP_TYPE_GOOGLE = 1, MAP_TYPE_BAIDU = 2).
 */
public enum MapPlatform {
    AUTO(0), GOOGLE(1), BAIDU(2);

    private final int value;

    MapPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
