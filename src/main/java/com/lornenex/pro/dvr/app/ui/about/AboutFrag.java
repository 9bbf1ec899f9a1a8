/*
 * Builds the About screen from the frag_about_hub layout. The toolbar's navigation goes back
 * through the activity. Each of the three rows starts its own fragment (map choice, user help,
 * user protocol) on top of this one.
 */
package com.lornenex.pro.dvr.app.ui.about;

import com.lordenor.lib.widget.AppToolbar;
import com.lornenex.pro.dvr.app.base.BaseFragment;
import com.yqdvr.fc.app.R;

/**
 * The About hub (ControlAct 3): rows open the map choice, the user help and the user protocol.
 */
public final class AboutFrag extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.frag_about_hub;
    }

    @Override
    public void initViews() {
        AppToolbar toolbar = (AppToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());
        findViewById(R.id.about_map).setOnClickListener(v -> start(new MapSwitchFrag()));
        findViewById(R.id.about_user_helper).setOnClickListener(v -> start(new UserHelperFrag()));
        findViewById(R.id.about_user_protocol).setOnClickListener(v -> start(new UserProtocolFrag()));
    }
}
