// Stand-in for the Fragmentation library (me.yokeyword.fragmentation, not served): an androidx
// Fragment with the host activity as _mActivity, lazy init / visibility callbacks through
// SupportFragmentDelegate, and start() pushing a fragment onto the host's stack.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * An androidx Fragment that passes its attach, create, resume, pause and hidden-state changes to
 * SupportFragmentDelegate and keeps the host as _mActivity. Most library callbacks are left as
 * empty hooks for subclasses.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    protected final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    protected SupportActivity _mActivity;

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDelegate.onAttach((Activity) context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDelegate.onHiddenChanged(hidden);
    }

    public void start(ISupportFragment to) {
        mDelegate.start(to);
    }

    @Override
    public boolean isSupportVisible() {
        return mDelegate.isSupportVisible();
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return mDelegate.onCreateFragmentAnimator();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {}

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {}

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {}

    @Override
    public void onNewBundle(Bundle args) {}

    @Override
    public void onSupportVisible() {}

    @Override
    public void onSupportInvisible() {}
}
