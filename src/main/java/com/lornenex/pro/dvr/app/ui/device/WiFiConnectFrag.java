/*
 * Shows a frameless dialog that lists Wi-Fi connection tips and sends the user to the system Wi-Fi
 * settings screen. The open button starts that screen for a result with the companion's request
 * code 1. When the screen returns, onActivityResult matches that code, tells the listener and
 * dismisses the dialog. onStart sizes the window to a share of the display each time the fragment
 * starts.
 */
package com.lornenex.pro.dvr.app.ui.device;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import common.kit.core.app.base.listener.WiFiConnectListener;

import com.lornenex.pro.dvr.app.base.BaseSupportDialogFrag;
import com.yqdvr.fc.app.R;

/**
 * 连接WiFi对话框
 */
public final class WiFiConnectFrag extends BaseSupportDialogFrag {

	/** 伴随对象用于存放需要伴随的对象和方法 */
	public static final class Companion {

		/**
		 * This is the only request code matched in onActivityResult; results with other codes go
		 * to the superclass only.
		 */
		public static final int requestCode = 1;

		public Companion() {
		}

		/** 获取请求码 0x01 */
		public final int getRequestCode() {
			return requestCode;
		}

	}

	/**
	 * Optional. When it is null, the dialog still dismisses on return from settings but nobody is
	 * notified.
	 */
	public WiFiConnectListener listener;

	public static final Companion companion = new Companion();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the settings screen counts, since only the request code is checked.
		if (requestCode == companion.getRequestCode()) {
			if (listener != null) {
				listener.onWiFiSettingsResult();
			}
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		return inflater.inflate(R.layout.frag_wifi_connect, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		Resources resources = getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// The window takes 80% of the display width and 60% of its height, cut to whole pixels;
		// for example, 1080x1920 gives 864x1152.
		int width = (int) ((double) displayMetrics.widthPixels * 0.8d);
		int height = (int) ((double) displayMetrics.heightPixels * 0.6d);
		Dialog dialog = getDialog();
		Window window;
		// getDialog can be null, so each window call below is guarded.
		window = dialog != null ? dialog.getWindow() : null;
		if (window != null) {
			window.setLayout(width, height);
		}
		if (window != null) {
			window.setGravity(Gravity.CENTER);
		}
		if (window != null) {
			window.setWindowAnimations(R.style.DialogEmptyAnimation);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		String[] tips = getResources().getStringArray(R.array.wifi_connect_tip);
		// Each tip string becomes one row, bound into the tv_hint_content view of the row layout.
		ArrayAdapter adapter = new ArrayAdapter<>(requireContext(), R.layout.layout_wifi_hint_content, R.id.tv_hint_content, tips);
		ListView listView = view.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		view.findViewById(R.id.btn_help).setOnClickListener(HelpClickListener.INSTANCE);
		view.findViewById(R.id.open_wifi_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), WiFiConnectFrag.companion.getRequestCode());
			}
		});
	}

	/** 设置监听器 */
	public final void setListener(WiFiConnectListener listener) {
		this.listener = listener;
	}

	/** Help按钮点击监听器 */
	public static final class HelpClickListener implements View.OnClickListener {
		public static final HelpClickListener INSTANCE = new HelpClickListener();

		HelpClickListener() {
		}

		@Override
		public final void onClick(View view) {
		}
	}

}
