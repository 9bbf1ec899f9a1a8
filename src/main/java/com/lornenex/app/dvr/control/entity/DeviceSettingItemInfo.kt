/*
 * Describes one row of the device settings list and is Serializable, so it can be passed whole.
 * The secondary constructors fill the unused fields with their defaults. Identity rests on itemId
 * alone.
 */
package com.lornenex.app.dvr.control.entity

import java.io.Serializable

data class DeviceSettingItemInfo(
        var itemId: String,//id，可以是协议的key值
        var itemName: String = "",//名称
        var itemContent: String = "",//内容
        var itemState: Boolean = false,//开关
        var volume: Int = 0,//音量值
        var itemValue: String = "",//数据值
        var optionList: WiFiMenuInfo.ItemBean.MenuListBean? = null,//选项列表
        var type: ItemType//同一Item下的多个功能
) : Serializable {
    /** The forms the settings list builds (DeviceSettingsAction): a divider, a row, a row with its value and options. */
    constructor(itemId: String, type: ItemType) : this(itemId, "", "", false, 0, "", null, type)
    constructor(itemId: String, itemName: String, type: ItemType) : this(itemId, itemName, "", false, 0, "", null, type)
    constructor(itemId: String, itemName: String, itemValue: String, type: ItemType) :
            this(itemId, itemName, "", false, 0, itemValue, null, type)
    constructor(itemId: String, itemName: String, itemValue: String, optionList: WiFiMenuInfo.ItemBean.MenuListBean?, type: ItemType) :
            this(itemId, itemName, "", false, 0, itemValue, optionList, type)

    /**
     * Two items are equal when their itemId strings match, whatever their name, value or options,
     * so list lookups and removals match by id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        try {
            // Any other type of argument throws ClassCastException here, which is swallowed, so
            // the method returns false.
            return (other as DeviceSettingItemInfo).itemId == itemId
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Hashes itemId only, which matches equals, so hash-based sets keep one entry per id.
     */
    override fun hashCode(): Int {
        return itemId.hashCode()
    }
}
