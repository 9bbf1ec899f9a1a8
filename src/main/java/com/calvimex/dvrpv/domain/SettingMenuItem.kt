/*
 * Describes one settings-menu row: a command string, a label, a raw current value and an optional
 * option list that maps raw values to display text. getCurrentValueStr resolves the raw value
 * through that list and falls back to content when nothing matches. The companion factories build
 * fixed rows, each with its own cmd code and a label read from string resources.
 */
package com.calvimex.dvrpv.domain

import android.content.Context
import com.calvimex.dvrpv.R

class SettingMenuItem {


    var cmd: String =""

    var name: String = ""

    /**
     * The factories fill this with a localized label from string resources, and a title row keeps
     * its heading text here.
     */
    var itemName: String=""//相当于value

    /**
     * Compared against OptionBean.index in getCurrentValueStr, so it must hold the raw index
     * string, not the display text.
     */
    var currentValue: String = ""//属于list的可选值的index

    var warnId: Int = -1

    var title: String = ""

    var content: String = ""
    var position: Int = -1

    var isTitle: Boolean = false//是否是标题

    /**
     * When this is null, or its option list is null, getCurrentValueStr always returns content.
     */
    var menuList: MenuListBean? = null

    constructor()

    constructor(cmd: String, itemName: String) {
        this.cmd = cmd
        this.itemName = itemName
    }



    constructor(cmd: String, itemName: String, content: String) {
        this.cmd = cmd
        this.itemName = itemName
        this.content = content
    }

    /**
     * The only constructor that sets menuList and name; the arrow factories pass an empty
     * MenuListBean here.
     */
    constructor(cmd: String, name: String, itemName: String, isTitle: Boolean, content: String, menuList: MenuListBean) {
        this.cmd = cmd
        this.name = name
        this.itemName = itemName
        this.isTitle = isTitle
        this.content = content
        this.menuList = menuList
    }


    constructor(itemName: String, isTitle: Boolean) {
        this.itemName = itemName
        this.isTitle = isTitle
    }


    /**
     *curVal是index, 找到要显示的值
     */
    fun getCurrentValueStr(): String {
        var current: String =""
        // The loop has no break, so when several options share an index the last one wins; with
        // options ("0","Off") and ("1","On") and currentValue "1" the result is "On", and with
        // currentValue "2" it is content.
        menuList?.option?.let {
            for (bean: MenuListBean.OptionBean in it) {
                if (bean.index == currentValue) {
                    current = bean.id//获取要展示的
                }
            }
        }
        // This also falls back to content when the matching option has an empty id.
        if (current.isEmpty()) {
            return content
        }
        return current //获取要展示的 id
    }


    class MenuListBean {
        var option: List<OptionBean>?=null

        /**
         * id : 显示名
         * index : 传入的值
         */
        class OptionBean(var index: String, var id: String)
    }

    companion object {
        /**
         * Each access builds a new title row with an empty label, so callers never share one
         * instance.
         */
        val titleItem: SettingMenuItem
        get() {return SettingMenuItem("", true)}

        fun getSetWifiSSIDItem(mContext: Context, ssid: String): SettingMenuItem {
            val itemName = mContext.getString(R.string.setting_set_ssid)
            return SettingMenuItem("3003", itemName, ssid)
        }

        fun getSetWifiPwdItem(mContext: Context): SettingMenuItem {
            val itemName = mContext.getString(R.string.setting_set_passphrase)
            // The passphrase is never shown; this row always carries a fixed masked string as its
            // content.
            return SettingMenuItem("3004", itemName, "********")
        }

        fun getFormatSdItem(mContext: Context, showArrow: Boolean = false): SettingMenuItem {
            val formatSd: SettingMenuItem
            // The only difference between the two branches is whether menuList is an empty
            // non-null bean or null; cmd and label are the same.
            if (showArrow) {
                val itemName = mContext.getString(R.string.setting_format_sd)
                formatSd = SettingMenuItem("3010", itemName, "", false, "", MenuListBean())
            } else {
                val itemName = mContext.getString(R.string.setting_format_sd)
                formatSd = SettingMenuItem("3010", itemName)
            }
            return formatSd
        }

        fun getResetDvrItem(mContext: Context, showArrow: Boolean = false): SettingMenuItem {
            val resetDvrItem: SettingMenuItem
            if (showArrow) {
                val itemName = mContext.getString(R.string.setting_reset_dvr)
                resetDvrItem = SettingMenuItem("3011", itemName, "", false, "", MenuListBean())
            } else {
                val itemName = mContext.getString(R.string.setting_reset_dvr)
                resetDvrItem = SettingMenuItem("3011", itemName)
            }
            return resetDvrItem
        }

        fun getVersionItem(mContext: Context, content: String): SettingMenuItem {
            val itemName = mContext.getString(R.string.setting_fw_version)
            return SettingMenuItem("3012", itemName, content)
        }

        fun getDeviceInfo(mContext: Context): SettingMenuItem {
            val itemName = mContext.getString(R.string.setting_dvr_message)
            // Both device rows always attach an empty MenuListBean, like the arrow form of the
            // format and reset rows.
            return SettingMenuItem("00000", itemName, "", false, "", MenuListBean())
        }

        fun deviceUpdate(mContext: Context): SettingMenuItem {
            val itemName = mContext.getString(R.string.seting_dvr_updata)
            return SettingMenuItem("11111", itemName, "", false, "", MenuListBean())
        }
    }


}
