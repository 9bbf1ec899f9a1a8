package com.calvimex.dvrpv.ui.adapter.listener

import com.calvimex.dvrpv.domain.SettingMenuItem

/** A value picked in a setting's popup: its label and index, and the row it belongs to. */
interface SettingValueClickListener {
    fun onValueClicked(isCurrent: Boolean, label: String, index: String, positionInParent: Int, item: SettingMenuItem)
}
