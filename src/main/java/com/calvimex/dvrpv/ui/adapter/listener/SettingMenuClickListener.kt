package com.calvimex.dvrpv.ui.adapter.listener

import android.view.View
import com.calvimex.dvrpv.domain.SettingMenuItem

/** A tap on a row of the settings list. */
interface SettingMenuClickListener {
    fun onSettingItemClicked(position: Int, eventView: View, settingMenu: SettingMenuItem)
}
