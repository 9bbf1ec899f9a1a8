/*
 * Hosts DeviceInfoFrag in the shared container layout. The activity is registered with
 * ActivityStack while it lives: pushed in onCreate and removed in onDestroy.
 */
package com.lornenex.pro.dvr.app.ui;

import android.os.Bundle;

import app.util2.ActivityStack;

import com.lornenex.pro.dvr.app.base.BaseActivity;
import com.lornenex.pro.dvr.app.ui.device.DeviceInfoFrag;
import com.yqdvr.fc.app.R;

/**
 * Stack B's home (action com.calvimex.dvrpv.DeviceInfoAct): hosts DeviceInfoFrag.
 */
public final class DeviceInfoAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_container);
        ActivityStack.getInstance().pushActivity(this);
        // A recreated activity gets its fragments back from the saved state, so the root fragment
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, new DeviceInfoFrag());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }
}
