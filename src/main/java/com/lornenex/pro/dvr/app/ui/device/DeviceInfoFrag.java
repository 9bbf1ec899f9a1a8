/*
 * The home screen that starts a connection to the device and reacts to the presenter's DeviceView
 * callbacks. Both connect buttons call checkNetworkAndConnect. Wi-Fi failures open a
 * WiFiConnectFrag dialog whose retry calls it again, and a location failure opens the system
 * location settings and re-checks on return. When the presenter finishes its commands, the socket
 * service is started (on P and above only after the FOREGROUND_SERVICE request is granted), and a
 * later successful connection opens ControlAct. When ControlAct returns, the socket service is
 * stopped; the global SOCKET_SERVICE_IS_START flag links starting and stopping.
 */
package com.lornenex.pro.dvr.app.ui.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.device.settings.DevicePresenter;
import app.device.settings.DeviceView;
import common.kit.core.app.base.listener.WiFiConnectListener;

import com.umeng.analytics.MobclickAgent;
import com.lornenex.app.dvr.api.GlobalConfig;
import com.lornenex.app.dvr.control.entity.ISocketService;
import com.lornenex.pro.dvr.app.base.BaseMVPFragment;
import com.lornenex.pro.dvr.app.ui.ControlAct;
import com.yqdvr.fc.app.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.simpleframework.xml.core.ElementException;

public final class DeviceInfoFrag extends BaseMVPFragment<DeviceView, DevicePresenter> implements DeviceView {

    /**
     * Built once and shared by every WiFiConnectFrag shown here; a retry from the dialog runs the
     * full network check and connect again.
     */
    public final Lazy<WiFiConnectListener> retryListener = LazyKt.lazy(new Function0<WiFiConnectListener>() {
        @Override
        public WiFiConnectListener invoke() {
            return new WiFiConnectListener() {
                @Override
                public void onWiFiSettingsResult() {
                    getPresenter().checkNetworkAndConnect();
                }
            };
        }
    });

    public Button mainButton;
    public ImageButton mainImageButton;
    public LinearLayout albumLayout;
    public LinearLayout aboutLayout;

    public ActivityResultLauncher<Intent> serviceRequestLauncher;
    public ActivityResultLauncher<Intent> locationLauncher;
    public ActivityResultLauncher<String> servicePermissionLauncher;

    @NonNull
    @Override
    public DevicePresenter createPresenter() {
        return new DevicePresenter(_mActivity);
    }

    /**
     * 获取wifi连接失败后重试的回调
     */
    @NonNull
    public final WiFiConnectListener getRetryListener() {
        return retryListener.getValue();
    }

    @Override
    public void showWifiError() {
        // getFragmentManager returns null when the fragment is not attached, and in that case no
        // dialog is shown.
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            WiFiConnectFrag wiFiConnectFrag = new WiFiConnectFrag();
            wiFiConnectFrag.setListener(getRetryListener());
            wiFiConnectFrag.show(manager, WiFiConnectFrag.class.getSimpleName());
        }
    }

    @Override
    public void showError(int code, String msg, Throwable throwable) {
        // An ElementException from the Simple XML parser is ignored. Any other error opens the
        // same retry dialog as showWifiError, and code and msg are not used.
        if (!(throwable instanceof ElementException)) {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                WiFiConnectFrag wiFiConnectFrag = new WiFiConnectFrag();
                wiFiConnectFrag.setListener(getRetryListener());
                wiFiConnectFrag.show(manager, WiFiConnectFrag.class.getSimpleName());
            }
        }
    }

    public final void startSocketService() {
        // The intent is pinned to this app's package with the SocketService action, then started
        // as a foreground service and bound with BIND_AUTO_CREATE.
        getServiceIntent().setAction("android.intent.action.SocketService");
        getServiceIntent().setPackage(getPackageName());
        ContextCompat.startForegroundService(_mActivity, getServiceIntent());
        // bindService's boolean result becomes the global started flag, and stopSocketService uses
        // that flag to decide whether there is anything to stop.
        GlobalConfig.Companion.setSOCKET_SERVICE_IS_START(_mActivity.bindService(getServiceIntent(), getServiceConnection(), Context.BIND_AUTO_CREATE));
    }

    public final void stopSocketService() {
        // The flag is cleared before any teardown, so a second call does nothing. The service is
        // unbound only if the base class records it as bound.
        if (GlobalConfig.Companion.getSOCKET_SERVICE_IS_START()) {
            GlobalConfig.Companion.setSOCKET_SERVICE_IS_START(false);
            try {
                if (getServiceBound()) {
                    _mActivity.unbindService(getServiceConnection());
                    setServiceBound(false);
                }
                _mActivity.stopService(getServiceIntent());
            } catch (Exception e) {
                // An unbind or stop failure is reported to analytics instead of being thrown.
                MobclickAgent.reportError(_mActivity, e);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_home;
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        mainButton = findViewById(R.id.bt_main);
        mainImageButton = findViewById(R.id.bt_main2);
        albumLayout = findViewById(R.id.ll_album);
        aboutLayout = findViewById(R.id.ll_about);
        //首页连接按钮点击事件
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().checkNetworkAndConnect();
            }
        });
        //首页连接按钮点击事件
        mainImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().checkNetworkAndConnect();
            }
        });
        //相册按钮跳转
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ControlAct with 7 in the target_fragment extra; the about button below
                // passes 3.
                Intent intent = new Intent(_mActivity, ControlAct.class);
                intent.putExtra("target_fragment", 7);
                startActivity(intent);
            }
        });
        //关于跳转
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mActivity, ControlAct.class);
                intent.putExtra("target_fragment", 3);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three launchers are registered in onCreate because the Activity Result API requires
        // registration before the fragment is started.
        locationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // 从定位设置返回后再去检查一下。
            getPresenter().checkNetworkAndConnect();
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // A denied FOREGROUND_SERVICE request is launched again, and only a grant leads to
            // startSocketService.
            servicePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
                if (result) {
                    startSocketService();
                } else {
                    servicePermissionLauncher.launch(Manifest.permission.FOREGROUND_SERVICE);
                }
            });
        }
        // Whatever result ControlAct returns, coming back to this screen stops the socket service.
        serviceRequestLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> stopSocketService());
    }

    @Override
    public void showLocationError() {
        locationLauncher.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public void onCommandsDone() {
        // servicePermissionLauncher is registered only on P and above, so this branch must use the
        // same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            servicePermissionLauncher.launch(Manifest.permission.FOREGROUND_SERVICE);
        } else {
            startSocketService();
        }
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        if (connected) {
            showLoading(31, false);
            Intent intent = new Intent(_mActivity, ControlAct.class);
            intent.putExtra("target_fragment", 0);
            // The socket callback is unregistered once, clearing the flag first, so this fragment
            // stops receiving socket events while ControlAct is open.
            if (getCallbackRegistered()) {
                setCallbackRegistered(false);
                ISocketService service = getSocketService();
                if (service != null) {
                    service.unregisterCallback(getSocketCallback());
                }
            }
            // ControlAct is launched through serviceRequestLauncher so that its return triggers
            // stopSocketService.
            serviceRequestLauncher.launch(intent);
        } else {
            showWifiError();
        }
    }
}
