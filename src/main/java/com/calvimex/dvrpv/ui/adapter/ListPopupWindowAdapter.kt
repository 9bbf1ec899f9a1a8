/*
 * Backs a popup list of the values a single setting can take. resetData must run before rows are
 * drawn, because positionInParent and settingItem start unset. It keeps each usable option id as a
 * label and remembers which label matches the item's currentValue. getView draws each label with a
 * check view tied to that match. A row click looks the option up again and reports the following
 * to the listener: whether it is already current, its label, its index, the parent row position
 * and the item.
 */
package com.calvimex.dvrpv.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dorrotra.dvrpv.base.util.setVisibility
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.domain.SettingMenuItem
import com.calvimex.dvrpv.ui.adapter.listener.SettingValueClickListener
import com.calvimex.dvrpv.utils.NtkUtil

class ListPopupWindowAdapter(private val mContext: Context) : BaseAdapter() {

    var listener: SettingValueClickListener? = null

    private val data = mutableListOf<String>()

    private var positionInParent: Int = -1
    private var currentShownValue: String? = null
    private var settingItem: SettingMenuItem? = null

    fun resetData(positionInParent: Int, newItem: SettingMenuItem) {
        this.positionInParent = positionInParent
        this.settingItem = newItem

        data.clear()
        currentShownValue = null
        settingItem?.menuList?.let {
            it.option?.forEach {
                // The !! throws if any option has a null id. Lowercasing makes the
                // unsupported-marker check case-insensitive.
                val label = it.id!!

                // skip unsupported options and empty ids
                if (!label.toLowerCase().contains("option_not_support")) {
                    if (label.isNotEmpty()) {
                        data.add(label)
                        // If several kept options share the current index, the last one wins. If
                        // none match, currentShownValue stays null and no row is checked.
                        if (it.index == settingItem?.currentValue)
                            currentShownValue = label
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getCount() = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder

        if (convertView == null) {
            holder = ViewHolder()
            view = LayoutInflater.from(mContext).inflate(R.layout.item_setting_value,
                    null, false)
            holder.itemTextView = view.findViewById(R.id.item_value)
            holder.itemCheck = view.findViewById(R.id.item_check)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        holder.itemTextView?.text = NtkUtil.decodeUnicode(data[position])
        holder.itemCheck?.setVisibility(data[position] == currentShownValue)

        view.setOnClickListener {
            listener?.let { l ->
                val item = settingItem?.menuList?.option?.firstOrNull { it.id == data[position] }
                if (item != null) {
                    l.onValueClicked(item.index == settingItem?.currentValue,
                            data[position], item.index, positionInParent, settingItem!!)
                }
            }
        }

        return view
    }

    private class ViewHolder {
        internal var itemTextView: TextView? = null
        internal var itemCheck: View? = null
    }
}
