package com.calvimex.dvrpv.ui.fragment.camera

import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment
import com.calvimex.dvrpv.domain.SettingMenuItem
import com.calvimex.dvrpv.ui.adapter.ListPopupWindowAdapter
import com.calvimex.dvrpv.ui.adapter.SettingAdapter
import com.calvimex.dvrpv.ui.adapter.listener.SettingValueClickListener
import com.calvimex.dvrpv.ui.custom.CusAlert
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import org.jetbrains.anko.doAsync

/**
 * The DVR's settings list: a tap on a row opens its value popup or its dialog (ItemMenuClickListener);
 * a picked value is sent by ExecCmdTask.
 */
class CameraSettingFragment : BaseFragment(), SettingValueClickListener {
    var itemList: MutableList<SettingMenuItem> = mutableListOf()
    val adapter by lazy { SettingAdapter(requireContext()).also { it.listener = ItemMenuClickListener(this) } }
    var window: PopupWindow? = null
    /** Set once a change needs the DVR's Wi-Fi restarted to apply. */
    var needRestart = false

    override fun getLayoutId() = R.layout.fragment_camera_setting

    override fun getFragmentTitle(): Any? = R.string.setting_title

    override fun needDvrConnection() = true

    override fun initView(rootView: View) {
        val list = rootView.findViewById<RecyclerView>(R.id.setting_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    override fun onLoad() {
        LoadingTextDialogManager.showLoading(requireContext())
        doAsync(task = InitItemsTask(this))
    }

    /** Asks to restart the DVR's Wi-Fi (RestartWifiClickListener sends it). */
    fun warningRestartWiFi() {
        CusAlert(requireContext()).apply {
            setTitle(R.string.warning)
            setMsg(R.string.alert_restart_wifi_effect)
            listener = RestartWifiClickListener(this, this@CameraSettingFragment)
            show()
        }
    }

    /** A dialog with one text field of at most [maxLen] characters; [inListener] reads it from the alert's content. */
    fun showWiFiOperationAlert(titleRes: Int, maxLen: Int, hintRes: Int, text: String, inListener: CusAlert.ClickListener) {
        val edit = EditText(requireContext()).apply {
            filters = arrayOf(InputFilter.LengthFilter(maxLen))
            setHint(hintRes)
            setText(text)
        }
        CusAlert(requireContext()).apply {
            setTitle(titleRes)
            addContent(edit)
            listener = inListener
            show()
        }
    }

    /** The values of the row's setting under the row, the current one checked. */
    fun showPopupWindow(anchor: View, position: Int, item: SettingMenuItem) {
        val values = ListPopupWindowAdapter(requireContext())
        values.listener = this
        values.resetData(position, item)
        val list = ListView(requireContext())
        list.adapter = values
        window = PopupWindow(list, anchor.width, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.white)))
            showAsDropDown(anchor)
        }
    }

    override fun onValueClicked(isCurrent: Boolean, label: String, index: String, positionInParent: Int, item: SettingMenuItem) {
        window?.dismiss()
        if (isCurrent) return
        LoadingTextDialogManager.showLoading(requireContext(), cancelable = false)
        doAsync(task = ExecCmdTask(this, item, index, positionInParent))
    }

    companion object {
        @JvmStatic
        fun newInstance() = CameraSettingFragment()
    }
}
