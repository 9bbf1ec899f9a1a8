/*
 * Opens one screen of stack B, chosen by an int extra, and registers itself with ActivityStack for
 * as long as it lives. The root fragment goes into fl_container only on a fresh start, because
 * after recreation the fragment library restores its fragments itself.
 */
package com.lornenex.pro.dvr.app.ui;

import android.os.Bundle;

import app.util2.ActivityStack;

import com.lornenex.pro.dvr.app.base.BaseActivity;
import com.lornenex.pro.dvr.app.ui.about.AboutFrag;
import com.lornenex.pro.dvr.app.ui.device.SettingListFrag;
import com.lornenex.pro.dvr.app.ui.media.MediaInfoFrag;
import com.lornenex.pro.dvr.app.ui.preview.LivePreviewFrag;
import com.lornenex.pro.dvr.app.ui.preview.PhotoListPreviewFrag;
import com.lornenex.pro.dvr.app.ui.preview.UcamPlayerFrag;
import com.yqdvr.fc.app.R;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Host of stack B's screens; the extra "target_fragment" picks the one it opens.
 */
public final class ControlAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_container);
        // Paired with finishActivity in onDestroy, so ActivityStack holds this activity only while
        // it lives.
        ActivityStack.getInstance().pushActivity(this);
        if (savedInstanceState == null) {
            ISupportFragment fragment = null;
            // A missing extra means 0, the live preview. Cases 1 and 7 both open MediaInfoFrag,
            // with true and false. Any value without a case, such as 2, loads no root fragment and
            // leaves the container empty.
            switch (getIntent().getIntExtra("target_fragment", 0)) {
                case 0:
                    fragment = new LivePreviewFrag();
                    break;
                case 1:
                    fragment = MediaInfoFrag.FACTORY.newInstance(true);
                    break;
                case 3:
                    fragment = new AboutFrag();
                    break;
                case 4:
                    fragment = new UcamPlayerFrag();
                    break;
                case 5:
                    fragment = new PhotoListPreviewFrag();
                    break;
                case 6:
                    fragment = new SettingListFrag();
                    break;
                case 7:
                    fragment = MediaInfoFrag.FACTORY.newInstance(false);
                    break;
            }
            if (fragment != null) {
                loadRootFragment(R.id.fl_container, fragment);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }
}
