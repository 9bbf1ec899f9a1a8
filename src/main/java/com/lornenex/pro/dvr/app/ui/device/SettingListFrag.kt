/*
 * Shows the device settings list and turns taps on its rows into dialogs, screen changes or a
 * popup option picker, with a presenter doing the device work. On lazy init it asks the presenter
 * for settings; the items come back through showSettingItems and fill the list adapter. Rows with
 * an option list open one reused PopupWindow, whose recycler view and adapter are stored in fields
 * when the popup is first built. selectedIndex carries the tapped row from the list click to the
 * popup click. A full-screen container is shown while the popup is open and hidden when it closes.
 * Password, reset and format actions each pass through a dialog before the presenter is called.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.dvr.callback.ItemClickListener
import app.device.settings.DeviceSettingPresenter
import app.device.settings.DeviceSettingsView
import app.ui.alert.AlertDialog2
import app.util2.ToastHelper
import com.lornenex.app.dvr.control.entity.DeviceSettingItemInfo
import com.lornenex.app.dvr.control.entity.SdCardInfo
import com.lornenex.app.dvr.control.entity.WiFiMenuInfo
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.yqdvr.fc.app.R
import com.lordenor.lib.widget.MyDividerItemDecoration

/**
 * Acts as both the MVP fragment and the DeviceSettingsView the presenter calls back into, so the
 * overrides below are the presenter's way of updating this screen.
 */
class SettingListFrag : BaseMVPFragment<DeviceSettingsView, DeviceSettingPresenter>(),
    DeviceSettingsView {
    private lateinit var settingRecyclerView: RecyclerView
    private lateinit var popupContainer: FrameLayout
    private var settingAdapter: SettingListAdapter? = null
    /**
     * List position of the row whose popup is open; written in the list click handler and read
     * when an option is picked.
     */
    private var selectedIndex = 0

    private var popRecyclerView: RecyclerView? = null
    private var popAdapter: SettingPopListAdapter? = null
    /**
     * Pixel sizes read once in initToolbar: the popup's x offset from its anchor, and the fixed
     * width and height used for long option lists.
     */
    private var popXOffset = 0
    private var popDefWidth = 0
    private var popDefHeight = 0

    private val settingClickListener by lazy {
        object : ItemClickListener<DeviceSettingItemInfo> {
            override fun onItemClick(item: DeviceSettingItemInfo, position: Int, view: View) {
                // Ids "3004", "3011", "3010" and "8018" each get their own action, "3003" and
                // "3012" do nothing, and every other id opens the option popup.
                when (item.itemId) {
                    "3004" -> {
                        showResetWifiPwdDialog()
                    }

                    "3003" -> {
                    }

                    "3012" -> {
                    }

                    "3011" -> {
                        showResetDvrDialog()
                    }

                    "3010" -> {
                        presenter.loadSdCardOptions()
                    }

                    "8018" -> {
                        start(DiskInfoFrag())
                    }

                    else -> {
                        // Saved before asking the presenter, because the option chosen later in
                        // the popup is reported against this index.
                        selectedIndex = position
                        presenter.showWifiOptions(item.optionList, item.itemValue, view)
                    }

                }
            }
        }
    }
    private val popClickListener by lazy {
        object : ItemClickListener<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> {
            override fun onItemClick(
                item: WiFiMenuInfo.ItemBean.MenuListBean.OptionBean,
                position: Int,
                view: View
            ) {
                // Dismissing after the presenter call also fires the popup's dismiss listener,
                // which hides the overlay container.
                presenter.selectOption(selectedIndex, item)
                if (popupWindow != null && popupWindow!!.isShowing)
                    popupWindow!!.dismiss()
            }
        }
    }
    /**
     * Built on the first showWifiMenu call and reused for every later row.
     */
    private var popupWindow: PopupWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_device_setting
    }

    override fun createPresenter(): DeviceSettingPresenter {
        return DeviceSettingPresenter(_mActivity)
    }

    override fun needsSocketService(): Boolean {
        return true
    }

    override fun initToolbar() {
        super.initToolbar()
        // The lateinit views are bound here, so this must run before showWifiMenu touches
        // popupContainer.
        settingRecyclerView = findViewById(R.id.recycler_view_setting_list)
        popupContainer = findViewById(R.id.fl_view)
        popXOffset = _mActivity.resources.getDimensionPixelOffset(R.dimen.pop_xoff)
        popDefWidth = _mActivity.resources.getDimensionPixelOffset(R.dimen.pop_def_width)
        popDefHeight = _mActivity.resources.getDimensionPixelOffset(R.dimen.pop_def_height)
        settingAdapter = SettingListAdapter().apply {
            setClickListener(settingClickListener)
        }
        settingRecyclerView.adapter = settingAdapter
        val decoration = MyDividerItemDecoration(
            _mActivity,
            DividerItemDecoration.VERTICAL,
            ContextCompat.getDrawable(_mActivity, R.drawable.item_setting_divider)
        )
        settingRecyclerView.addItemDecoration(decoration)
        // The container covers the screen only while the popup is open, so a tap outside the popup
        // lands here and closes it.
        popupContainer.setOnClickListener {
            popupWindow?.let {
                if (it.isShowing) it.dismiss()
            }
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The presenter's answer arrives later through showSettingItems.
        presenter.loadSettings()
    }

    override fun onWifiRestarted() {

    }

    override fun showSettingItems(settings: List<DeviceSettingItemInfo>) {
        settingAdapter?.setItems(settings)
    }

    override fun onOptionSelected(code: Int) {
        // The code is used as an adapter position, so only that one row is redrawn.
        settingAdapter?.notifyItemChanged(code)
    }

    private fun showResetDvrDialog() {
        val alert = AlertDialog2(
            _mActivity,
            R.style.style_load_dialog,
            R.layout.layout_alert_base
        )
        alert.setTitle(R.string.warning)
        alert.setMsgRes(R.string.alert_warning_reset_dvr)
        alert.setListener(object : AlertDialog2.ButtonListener() {
            override fun onCancelClick(alert: AlertDialog2?) {
                super.onCancelClick(alert)
                alert?.dismiss()
            }

            override fun onSureClick(alert: AlertDialog2?) {
                super.onSureClick(alert)
                alert?.dismiss()
                presenter.resetDvr()
            }
        })
        alert.setCancelable(false)
        alert.show()
    }

    /**
     * With no argument the format request is sent with type "1".
     */
    private fun showFormatSdDialog(sdType: String = "1") {
        val alert = AlertDialog2(
            _mActivity,
            R.style.style_load_dialog,
            R.layout.layout_alert_base
        )
        alert.setTitle(R.string.warning)
        alert.setMsgRes(R.string.alert_warning_format_sd)
        alert.setListener(object : AlertDialog2.ButtonListener() {
            override fun onCancelClick(alert: AlertDialog2?) {
                super.onCancelClick(alert)
                alert!!.dismiss()
            }

            override fun onSureClick(alert: AlertDialog2?) {
                super.onSureClick(alert)
                alert!!.dismiss()
                presenter.formatSdCard(sdType)
            }
        })
        alert.setCancelable(false)
        alert.show()
    }

    override fun showWifiMenu(
        optionList: MutableList<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean>,
        targetView: View,
        position: Int
    ) {
        // First use builds the popup; later uses close any open one so it can be shown again at
        // the new anchor.
        if (popupWindow == null) popupWindow = createPopupWindow()
        else if (popupWindow!!.isShowing) popupWindow!!.dismiss()
        // popAdapter is set inside createPopupWindow, so it is not null once the line above has
        // run.
        popAdapter?.setItems(optionList)
        val count = popAdapter!!.itemCount
        // Example: 7 options give the fixed popDefHeight, so the list scrolls; 3 options give
        // WRAP_CONTENT.
        val height = if (count > 5) popDefHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        // Rows at positions 0 to 14 get the fixed width; position 15 and above use WRAP_CONTENT.
        val width = if (position < 15) popDefWidth else ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow!!.height = height
        popupWindow!!.width = width
        // Made visible before showing; the dismiss listener set in createPopupWindow makes it GONE
        // again.
        popupContainer.visibility = View.VISIBLE
        // The overload taking a gravity needs KitKat, so older devices fall back to the plain
        // drop-down with no offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow!!.showAsDropDown(targetView, popXOffset, 0, Gravity.END)
        } else {
            popupWindow!!.showAsDropDown(targetView)
        }
        // Set after showing, because isAboveAnchor only holds its real value once the window has
        // been placed.
        popRecyclerView!!.background = ContextCompat.getDrawable(
            _mActivity,
            if (popupWindow!!.isAboveAnchor) {
                R.drawable.ic_pop
            } else R.drawable.ic_pop_bottom
        )
    }

    private fun createPopupWindow(): PopupWindow {
        val contentView = LayoutInflater.from(_mActivity)
            .inflate(R.layout.pop_content_recycler_view, null)
        popRecyclerView = contentView.findViewById(R.id.recycler_view_pop_list)
        val decoration =
            DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(
            ContextCompat.getDrawable(
                _mActivity,
                R.drawable.setting_divider
            )!!
        )
        popAdapter = SettingPopListAdapter()
        popRecyclerView!!.addItemDecoration(decoration)
        popRecyclerView!!.adapter = popAdapter
        popAdapter?.setListener(popClickListener)

        // Dismissing the popup hides the overlay container so taps reach the list again.
        val popupWindow = PopupWindow(_mActivity, null, R.style.style_pop)
        popupWindow.setOnDismissListener { popupContainer.visibility = View.GONE }
        popupWindow.contentView = contentView
        return popupWindow
    }

    /**
     * With no list or an empty one, the default type is formatted. With exactly one card, its
     * index is used with no chooser. With two or more, the user picks a card first.
     */
    override fun showSdCardList(infos: ArrayList<SdCardInfo.ListBean.OptionBean>?) {
        if (infos.isNullOrEmpty()) {
            showFormatSdDialog()
        } else if (infos.size == 1) {
            // A single card's index is passed as text, so index 2 becomes "2".
            showFormatSdDialog(infos[0].index.toString())
        } else {
            val frag = DiskFormatDialogFrag.newInstance(infos)
            frag.setListener(object : DiskFormatDialogFrag.OnFormatSelectedListener {
                override fun onFormatSelected(optionBean: SdCardInfo.ListBean.OptionBean) {
                    frag.dismiss()
                    showFormatSdDialog(optionBean.index.toString())
                }
            })
            // The class name is the tag, and the child fragment manager ties the chooser to this
            // fragment.
            frag.show(childFragmentManager, DiskFormatDialogFrag::class.java.name)
        }
    }

    override fun onDvrReset() {
        // Only shown while attached, since reading resources from a detached fragment throws.
        if (isAdded) ToastHelper.showToast(
            _mActivity,
            resources.getString(R.string.alert_dvr_reset_succeed)
        )
    }

    override fun onPasswordChanged() {
        // A new password is followed by the prompt to restart Wi-Fi.
        showRestartWifiDialog()
    }

    override fun onSdCardFormatted() {
        if (isAdded) ToastHelper.showToast(
            _mActivity,
            resources.getString(R.string.alert_format_sd_succeed)
        )
    }

    private fun showResetWifiPwdDialog() {
        showEditDialog(
            R.string.alert_reset_wifi_pwd,
            20,
            R.string.alert_reset_wifi_pwd_hint,
            "",
            object : InputValidator {
                override fun validate(text: String): Boolean {
                    // Accepted lengths are 8 to 20 characters; the input filter already stops
                    // typing past 20. Example: 7 characters gives the toast and returns false, so
                    // the dialog stays open.
                    if (text.length < 8 || text.length > 20) {
                        if (isAdded) ToastHelper.showToast(
                            _mActivity,
                            resources.getString(R.string.toast_wifi_pwd_length_error)
                        )
                        return false
                    }
                    // Returning true afterward lets showEditDialog close the dialog.
                    presenter.changePassword(text)
                    return true
                }
            })
    }

    /**
     * Passing true picks the one-button layout; the only call here uses the default two-button
     * one.
     */
    private fun showRestartWifiDialog(sure: Boolean = false) {
        val alert = AlertDialog2(
            _mActivity,
            R.style.style_load_dialog,
            if (sure) R.layout.layout_alert_base_one else R.layout.layout_alert_base
        )
        alert.setTitle(R.string.alert_restart_wifi_effect)
        alert.setMsgRes(R.string.alert_warning_restart_wifi_effect)
        alert.setCancelable(false)
        alert.setListener(object : AlertDialog2.ButtonListener() {
            override fun onSureClick(alert: AlertDialog2?) {
                super.onSureClick(alert)
                presenter.restartWifi()
            }

            override fun onNeutralClick(alert: AlertDialog2?) {
                // The neutral button does the same as the sure button.
                this.onSureClick(alert)
            }
        })
        alert.show()
    }

    /**
     * Returning true closes the edit dialog; false keeps it open for another try.
     */
    interface InputValidator {
        fun validate(text: String): Boolean
    }

    /**
     * 输入修改密码
     */
    private fun showEditDialog(
        title: Int, maxLength: Int, hint: Int,
        content: String, inputValidator: InputValidator
    ) {
        // Taken from the application so the dismiss listener and cancel button can hide the
        // keyboard.
        val mInputMethodManager = _mActivity.application
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val inflate = LayoutInflater.from(_mActivity).inflate(R.layout.dialog_edit_hint, null)
        val tvDialogTitle = inflate.findViewById<TextView>(R.id.dialog_title)
        val alertCancel = inflate.findViewById<TextView>(R.id.alert_cancel)
        val alertSure = inflate.findViewById<TextView>(R.id.alert_sure)
        val dialogEdit = inflate.findViewById<EditText>(R.id.dialog_edit)
        val dialogHint = inflate.findViewById<TextView>(R.id.dialog_hint)
        inflate.background = ColorDrawable(Color.WHITE)
        val dialog = Dialog(_mActivity, R.style.style_load_dialog)
        dialog.setContentView(inflate)
        //点击空白处 和 返回键 关闭软键盘
        dialog.setOnDismissListener { mInputMethodManager.hideSoftInputFromWindow(dialog.window!!.decorView.windowToken, 0) }
        val window = dialog.window
        window!!.setBackgroundDrawableResource(R.drawable.rectangle_alert_bg_white)
        // Shown before the fields are filled, so the title, hint and text are set on the live
        // dialog.
        dialog.show()
        tvDialogTitle.setText(title)
        dialogHint.setText(hint)
        dialogEdit.setText(content)
        // Caps input at maxLength characters; the password dialog passes 20.
        dialogEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        // Puts the cursor after any text passed in.
        dialogEdit.setSelection(content.length)
        // The dialog closes only when the validator accepts the text.
        alertSure.setOnClickListener {
            if (inputValidator.validate(dialogEdit.text.toString())) {
                dialog.dismiss()
            }
        }
        alertCancel.setOnClickListener {
            // The keyboard is hidden before dismissing, while the dialog window still has its
            // token.
            mInputMethodManager.hideSoftInputFromWindow(dialog.window!!.decorView.windowToken, 0)
            dialog.dismiss()
        }
        dialogEdit.setSelection(content.length)
        alertSure.setOnClickListener { v: View? ->
            if (inputValidator.validate(dialogEdit.text.toString())) {
                dialog.dismiss()
            }
        }
        alertCancel.setOnClickListener { v: View? ->
            mInputMethodManager.hideSoftInputFromWindow(dialog.window!!.decorView.windowToken, 0)
            dialog.dismiss()
        }
    }
}
