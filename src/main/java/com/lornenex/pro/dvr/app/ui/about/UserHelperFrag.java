/*
 * A fragment that only supplies the frag_user_helper layout to BaseFragment; it adds no behaviour.
 */
package com.lornenex.pro.dvr.app.ui.about;

import com.lornenex.pro.dvr.app.base.BaseFragment;
import com.yqdvr.fc.app.R;

public final class UserHelperFrag extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.frag_user_helper;
    }

}
