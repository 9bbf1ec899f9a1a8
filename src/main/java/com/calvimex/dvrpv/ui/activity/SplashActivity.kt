/*
 * Splash screen that, when SpUtil.isFirst() is true, asks for runtime permissions at once.
 * Otherwise it first shows a privacy dialog whose agree button calls SpUtil.setFirst() before
 * asking. A grant for request code 0 leads to goHost, which fills App with the last device ID and
 * RTL flag and opens HostActivity after 1.5 seconds. A denial only finishes the activity, and
 * declining the dialog ends the process.
 */
package com.calvimex.dvrpv.ui.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.umeng.analytics.MobclickAgent
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.utils.MyAnkoLogger
import com.calvimex.dvrpv.utils.SpUtil

import java.util.Locale
import java.util.regex.Pattern

import kotlin.system.exitProcess

import org.jetbrains.anko.startActivity

import pub.devrel.easypermissions.EasyPermissions

/**
 * 闪屏页
 */
class SplashActivity : Activity(), EasyPermissions.PermissionCallbacks, MyAnkoLogger {
    private var mDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //                统一竖屏显示
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setTheme(R.style.AppTheme_NoActionBar_FullScreen_default_fc)
        val isFirst = SpUtil.isFirst()
        if (isFirst) {
            start()
        } else {
            showDialog()
        }
    }

    /**
     * 请求权限
     */
    private fun start() {
        // Request code 0 must match the check in onPermissionsGranted. The hint string is the
        // rationale text EasyPermissions shows when it has to explain the request.
        EasyPermissions.requestPermissions(
            this, applicationContext.getString(R.string.splash_permission_hint), 0,
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CHANGE_WIFI_STATE"
        )
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_user_privacy, null)
        val tvContent: TextView = dialogView.findViewById(R.id.tv_use_content)
        val btnCancel: Button = dialogView.findViewById(R.id.btn_cancel_use)
        val btnAgreement: Button = dialogView.findViewById(R.id.btn_agreement)
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                // finish alone would close only this activity; exitProcess(0) also stops the whole
                // process.
                exitProcess(0)
            }
        })
        btnAgreement.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog?.dismiss()
                SpUtil.setFirst()
                start()
            }
        })
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                //跳转隐私政策设置页
                useAndPrivacy()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
        val spannableStringBuilder = SpannableStringBuilder()
        val contentStr = tvContent.text.toString()
        spannableStringBuilder.append(contentStr)
        var userWord = "《隐私权保护声明》"
        // The title is compiled as a regex, but it holds no metacharacters, so it matches
        // literally. Only the first occurrence becomes clickable, and if the layout text lacks it
        // the text shows with no link.
        var pattern = Pattern.compile(userWord)
        var matcher = pattern.matcher(contentStr)
        if (matcher.find()) {
            spannableStringBuilder.setSpan(
                clickableSpan,
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        tvContent.text = spannableStringBuilder
        // Without LinkMovementMethod the ClickableSpan receives no touches. The transparent
        // highlight keeps the tapped link from being shaded.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = Color.TRANSPARENT
        builder.setView(dialogView)
        // Back presses and outside taps cannot close the dialog, so the user must pick one of its
        // two buttons.
        builder.setCancelable(false)
        mDialog = builder.show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // EasyPermissions passes only the granted permissions here, so any non-empty grant for
        // request 0 moves on to the host screen.
        if (requestCode == 0 && perms.isNotEmpty()) {
            goHost()
        }
    }

    private fun goHost() {
        App.deviceId = SpUtil.getLastDeviceID()
        //    动态应用RTL兼容
        App.isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1

        // Handler() binds to the looper of the calling thread, which here is the main thread. The
        // launch therefore runs on the UI thread 1500 ms later, keeping the splash visible that
        // long.
        Handler().postDelayed({
            startActivity<HostActivity>()
            finish()
//                跳转特效
            if (App.isRtl) {
                overridePendingTransition(R.anim.push_left_in, R.anim.fragment_zoomout_out)
            } else {
                overridePendingTransition(R.anim.push_right_in, R.anim.fragment_zoomout_out)
            }
        }, 1500)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    private fun useAndPrivacy() {
        // Opens the privacy screen on top of the splash. The dialog is not dismissed, so it is
        // still showing when the user returns.
        startActivity<PrivacyUserActivity>()
    }
}
