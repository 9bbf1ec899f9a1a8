/*
 * Shows a non-cancelable progress dialog while a bound download service copies media files. When
 * the view is created, it starts and binds the service. If a global flag says the service already
 * runs, it instead asks the remote interface it holds to start again. On connection it registers a
 * binder callback and starts the download. Service events and the cancel button become Handler
 * messages for a lazily created MediaDownloadHandler: what 1 for list progress with counts in arg1
 * and arg2, what 2 for per-file progress with the file in obj, and what 3 for complete, stopped or
 * cancelled.
 */
package com.lornenex.pro.dvr.app.ui.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.dvr.callback.DismissListener;
import app.media.download.MediaDownloadHandler;

import com.lornenex.app.dvr.api.GlobalConfig;
import com.lornenex.app.dvr.control.entity.IDownloadCallback;
import com.lornenex.app.dvr.control.entity.IRemoteService;
import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.yqdvr.fc.app.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;
import java.util.Objects;

/**
 * 媒体文件下载对话框
 */
public final class MediaDownloadDialogFrag extends DialogFragment {

	public static final class Companion {

		public Companion() {
		}
	}

	public TextView titleView;

	public ProgressBar progressBar;

	public TextView progressText;

	public Handler handler;

	public static final Companion companion = new Companion();

	public IRemoteService remoteService;

	/**
	 * The total and done counts are written only by onDownloadList and are sent as arg2 and arg1
	 * of what-1 messages.
	 */
	public int totalCount;

	public int downloadedCount;

	public DismissListener listener;

	/**
	 * Holds whether the callback is currently registered with the service; it is updated on
	 * connect and on disconnect.
	 */
	public boolean registered;

	public final Lazy serviceIntent = LazyKt.lazy((IntentFactory.INSTANCE));

	public final RemoteServiceConnection connection = new RemoteServiceConnection();

	/**
	 * Lazy, so the same callback instance is registered on connect and passed to
	 * unregisterCallback on disconnect.
	 */
	public final Lazy callback = LazyKt.lazy((new CallbackFactory(this)));

	public final Handler getHandler() {
		// Creation is serialized on the class lock, so binder-thread callbacks and UI clicks that
		// race here still get one shared handler.
		synchronized (MediaDownloadDialogFrag.class) {
			if (handler == null) {
				handler = new MediaDownloadHandler(this);
			}
			Objects.requireNonNull(handler);
		}
		return handler;
	}

	public final CallbackFactory.DownloadCallback getCallback() {
		return (CallbackFactory.DownloadCallback) callback.getValue();
	}

	/**
	 * Returns the same Intent each time, so the action and package set in bindDownloadService
	 * apply to the start and bind calls that follow.
	 */
	public final Intent getServiceIntent() {
		return (Intent) serviceIntent.getValue();
	}

	/** 设置取消监听器 */
	public final void setListener(DismissListener dismissListener) {
		this.listener = dismissListener;
	}

	/** 绑定下载服务 */
	public final void bindDownloadService() {
		// When the flag is set, this acts only if this instance already holds a remoteService, and
		// no new bind is made.
		if (GlobalConfig.Companion.getDOWNLOAD_SERVICE_IS_RUN()) {
			IRemoteService iRemoteService = remoteService;
			if (iRemoteService != null) {
				try {
					iRemoteService.startDownload(true);
				} catch (RemoteException e) {
					throw new RuntimeException(e);
				}
			}
		} else {
			getServiceIntent().setAction("android.intent.action.download.service");
			Intent serviceIntent = getServiceIntent();
			Activity activityRequireActivity = requireActivity();
			serviceIntent.setPackage(activityRequireActivity.getPackageName());
			boolean bindService = false;
			// Android O and later require startForegroundService to start a service while the app
			// may be in the background; earlier versions use startService.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Context context = getContext();
				if (context != null) {
					context.startForegroundService(getServiceIntent());
				}
			} else {
				Context context2 = getContext();
				if (context2 != null) {
					context2.startService(getServiceIntent());
				}
			}
			GlobalConfig.Companion companion = GlobalConfig.Companion;
			Context context3 = getContext();
			if (context3 != null) {
				// The global flag records the bind result, so it stays false when there is no
				// context or the bind fails.
				bindService = context3.bindService(getServiceIntent(), connection, Context.BIND_AUTO_CREATE);
			}
			companion.setDOWNLOAD_SERVICE_IS_RUN(bindService);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dialog window must exist here, and requireNonNull throws otherwise. The transparent
		// background means only the inflated layout shows.
		Dialog dialog = getDialog();
		Objects.requireNonNull(dialog);
		Window window = dialog.getWindow();
		Objects.requireNonNull(window);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back presses and outside taps do not close the dialog; the cancel button below is the
		// user's way to end the download.
		setCancelable(false);
		View view = inflater.inflate(R.layout.frag_download_progress, null);
		((TextView) view.findViewById(R.id.download_cancel)).setOnClickListener(new View.OnClickListener() {

			public final void onClick(View view) {
				Message message;

				// Stops the remote download when connected, then posts what 3 either way, so the
				// handler is told even without a service.
				IRemoteService iRemoteService = remoteService;

				if (iRemoteService != null) {
					try {
						iRemoteService.stopDownload();
					} catch (RemoteException e) {
						throw new RuntimeException(e);
					}
				}
				message = new Message();
				message.what = 3;
				getHandler().sendMessage(message);
			}
		});
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		DismissListener dismissListener = listener;
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleView = view.findViewById(R.id.download_title);
		progressBar = view.findViewById(R.id.download_progressBar);
		progressText = view.findViewById(R.id.download_progress_text);
		bindDownloadService();
	}

	/** 远程服务连接 */
	public final class RemoteServiceConnection implements ServiceConnection {
		RemoteServiceConnection() {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			remoteService = IRemoteService.Stub.asInterface(service);

			try {
				IRemoteService iRemoteService = remoteService;
				// The registerCallback result is stored. requireNonNull throws if asInterface
				// returned null, and a RemoteException from either call is rethrown unchecked.
				Boolean boolValueOf = iRemoteService != null ? Boolean.valueOf(iRemoteService.registerCallback(getCallback())) : null;
				Objects.requireNonNull(boolValueOf);
				registered = boolValueOf;

				IRemoteService iRemoteService2 = remoteService;

				if (iRemoteService2 != null) {
					iRemoteService2.startDownload(true);
				}
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				IRemoteService iRemoteService = remoteService;
				Boolean boolValueOf = iRemoteService != null ? Boolean.valueOf(iRemoteService.unregisterCallback(getCallback())) : null;
				Objects.requireNonNull(boolValueOf);

				// If unregistering reports success, the flag becomes false; a false result leaves
				// it true.
				registered = !boolValueOf;
			} catch (RemoteException e) {
				// The service's process is gone, and its callback list with it.
				registered = false;
			}
			remoteService = null;
		}
	}

	/** 回调工厂 */
	public final class CallbackFactory extends Lambda<CallbackFactory.DownloadCallback> implements Function0<CallbackFactory.DownloadCallback> {
		private final MediaDownloadDialogFrag fragment;

		public CallbackFactory(MediaDownloadDialogFrag fragment) {
			super(0);
			this.fragment = fragment;
		}

		/**
		 * Called once by the callback Lazy. The callback keeps this factory so it can reach the
		 * owning fragment.
		 */
		public final DownloadCallback invoke() {
			return new DownloadCallback(this);
		}

		/** 下载回调内部类 */
		public final class DownloadCallback extends IDownloadCallback.Stub {
			private final CallbackFactory factory;

			public DownloadCallback(CallbackFactory factory) {
				this.factory = factory;
			}

			public void onDownloadProgress(int id, LocalFileInfo data) {
				Message message;
				// Progress for ids of 0 or below is dropped without a message.
				if (id > 0) {
					message = new Message();
					message.what = 2;
					message.obj = data;
					this.factory.fragment.getHandler().sendMessage(message);
				}
			}

			public void onDownloadList(List<LocalFileInfo> dataList) {
				Message message;
				message = new Message();
				message.what = 1;

				// The total is taken from the first list that arrives while it is still 0. Each
				// non-empty list adds one to the done count; for example, lists of 5 and then 4
				// files send arg1/arg2 of 1/5 and then 2/5.
				if (this.factory.fragment.totalCount == 0) {
					this.factory.fragment.totalCount = dataList.size();
				}
				if (dataList.size() > 0) {
					this.factory.fragment.downloadedCount = this.factory.fragment.downloadedCount + 1;
				}
				message.arg1 = this.factory.fragment.downloadedCount;

				message.arg2 = this.factory.fragment.totalCount;
				this.factory.fragment.getHandler().sendMessage(message);
			}

			/**
			 * Completion and stop both send what 3, the same code as the cancel button, so the
			 * handler cannot tell them apart.
			 */
			public void onDownloadComplete() {
				Message message = new Message();
				message.what = 3;
				this.factory.fragment.getHandler().sendMessage(message);
			}

			public void onDownloadStop() {
				Message message = new Message();
				message.what = 3;
				this.factory.fragment.getHandler().sendMessage(message);
			}
		}
	}

	/** 意图工厂 */
	public static final class IntentFactory extends Lambda<Intent> implements Function0<Intent> {
		public static final IntentFactory INSTANCE = new IntentFactory();

		IntentFactory() {
			super(0);
		}

		/**
		 * Starts blank; bindDownloadService fills in the action and the package.
		 */
		public final Intent invoke() {
			return new Intent();
		}
	}
}
