/*
 * Drives a RecyclerView of settings, in which each item's isTitle flag picks a title row or a
 * content row. resetData replaces the whole list. resetSettingItemValue and setSettingItemWarning
 * each change one entry and request a partial rebind with payload 1 or 2. The payload overload of
 * onBindViewHolder then refreshes only the value text or only the warning, and falls back to a
 * full bind otherwise. Content rows report clicks to listener with their layout position and item.
 */
package com.calvimex.dvrpv.ui.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorrotra.dvrpv.base.util.dp2Px
import com.dorrotra.dvrpv.base.util.setVisibilityPlace
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.domain.CommandName
import com.calvimex.dvrpv.domain.SettingMenuItem
import com.calvimex.dvrpv.ui.adapter.listener.SettingMenuClickListener
import com.calvimex.dvrpv.utils.MyAnkoLogger
import com.calvimex.dvrpv.utils.NtkUtil

class SettingAdapter(private val mContext: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(), MyAnkoLogger {
    /**
     * Layout resource ids double as view types, so onCreateViewHolder inflates viewType directly.
     */
    private val viewTypeTitle = R.layout.setting_item_title
    private val viewTypeContent = R.layout.setting_item_content

    internal var settingItemList: MutableList<SettingMenuItem> = mutableListOf()
    var listener: SettingMenuClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(viewType, parent, false)

        // Any view type other than the title layout gets a ContentHolder.
        return if (viewTypeTitle == viewType) {
            TitleHolder(view)
        } else {
            ContentHolder(view)
        }
    }

    fun resetData(data: List<SettingMenuItem>?) {
        settingItemList.clear()
        data?.let {
            settingItemList.addAll(it)
        }
        notifyDataSetChanged()
    }

    @JvmOverloads
    fun resetSettingItemValue(position: Int, value: String = "") {
        // Out-of-range positions are ignored. An empty value leaves currentValue unchanged but
        // still redraws the value text through payload 1.
        if (position >= 0 && settingItemList.size > position) {
            if (value.isNotEmpty()) {
                settingItemList[position].currentValue = value
            }
            notifyItemChanged(position, 1)
        }
    }

    fun setSettingItemWarning(position: Int, warnId: Int) {
        if (position >= 0 && settingItemList.size > position) {
            settingItemList[position].warnId = warnId
            // Payload 2 tells the partial bind to redraw only the warning text.
            notifyItemChanged(position, 2)
        }
    }

    override fun getItemCount() = settingItemList.size

    override fun getItemViewType(position: Int): Int {
        return if (settingItemList[position].isTitle) viewTypeTitle else viewTypeContent
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only a single payload is handled partially. No payloads, or several merged from queued
        // notifyItemChanged calls, fall through to a full bind. An unrecognised single payload
        // changes nothing.
        if (payloads.size == 1) {
            if (payloads[0].toString() == "1") {
                (holder as ContentHolder).resetValue(settingItemList[position])
            } else if (payloads[0].toString() == "2") {
                (holder as ContentHolder).setWarnText(settingItemList[position])
            }
        } else {
            onBindViewHolder(holder, position)

        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            viewTypeTitle -> {
                (holder as TitleHolder).bindData(settingItemList[position])
            }
            else -> {
                (holder as ContentHolder).bindData(settingItemList[position], position)
            }
        }
    }

    inner class TitleHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private var title: TextView? = null

        init {
            title = itemView.findViewById(R.id.setting_title)
        }

        fun bindData(settingItem: SettingMenuItem?) {
            settingItem?.apply {
                this@TitleHolder.title?.text = settingItem.title
            }
        }
    }

    inner class ContentHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private var itemName: TextView? = null
        internal var itemValue: TextView? = null
        private var itemArrow: View? = null

        init {
            itemName = itemView.findViewById(R.id.setting_name)
            itemValue = itemView.findViewById(R.id.setting_value)
            itemArrow = itemView.findViewById(R.id.setting_arrow)
            itemValue?.isSelected = true
            itemView.setOnClickListener {
                // layoutPosition is read at click time, so the reported item matches the row as
                // currently laid out.
                listener?.onSettingItemClicked(layoutPosition, itemView, settingItemList[layoutPosition])
            }
        }

        fun resetValue(settingItem: SettingMenuItem?) {
            settingItem?.apply {
                itemValue?.text = NtkUtil.decodeUnicode(settingItem.getCurrentValueStr())
            }
        }

        fun setWarnText(settingItem: SettingMenuItem?) {
            // A warnId of 0 means no warning, so the existing value text is left as it is.
            if(settingItem==null || settingItem.warnId==0) return
            itemValue?.apply {
                // The warning resource text is wrapped in a font tag and parsed by Html.fromHtml,
                // and the result replaces the value text.
                val warnText = String.format("<font color='#990000' size='%s'>%s</font>",
                        dp2Px(mContext, R.dimen.px15dp), mContext.getText(settingItem.warnId))
                this.text = Html.fromHtml(warnText)
            }
        }

        fun bindData(settingItem: SettingMenuItem?, position: Int) {
            settingItem?.apply {
                // Stores the bound adapter position on the item object, overwriting it on every
                // rebind.
                settingItem.position = position
                // When CommandName.getName returns -1, the decoded raw name is shown. Otherwise a
                // non-empty itemName wins, and failing that, the string resource that getName
                // returns for cmd.
                this@ContentHolder.itemName?.text = if (CommandName.getName(settingItem.cmd) == -1) {
                    NtkUtil.decodeUnicode(settingItem.name)
                } else
                    if (settingItem.itemName.isNotEmpty()) {
                        settingItem.itemName
                    } else {
                        mContext.getText(CommandName.getName(settingItem.cmd))
                    }
                // A positive warnId shows the warning in place of the current value.
                if (settingItem.warnId > 0) {
                    itemValue?.apply {
                        val warnText = String.format("<font color='#bb0000' size='%spx'>%s</font>",
                                dp2Px(mContext, R.dimen.px20dp), mContext.getText(settingItem.warnId))
                        this.text = Html.fromHtml(warnText)
                    }
                } else {
                    // 设置当前值
                    itemValue?.text = if (settingItem.menuList == null) {
                        // Items without a menu list show content. Row 0's content is shown as is,
                        // while other rows' content is decoded.
                        if (position == 0) settingItem.content else
                            NtkUtil.decodeUnicode(settingItem.content)
                    } else {
                        NtkUtil.decodeUnicode(settingItem.getCurrentValueStr())
                    }
                }


                // The arrow follows the same menuList check that chooses getCurrentValueStr for
                // the value text.
                itemArrow?.setVisibilityPlace(settingItem.menuList != null)

            }
        }
    }
}
