// Stand-in for the Fragmentation library (me.yokeyword.fragmentation, not served): tracks when its
// fragment becomes visible to the user (resumed and not hidden) and calls onLazyInitView once on
// the first time, then onSupportVisible / onSupportInvisible on each change.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Lifecycle calls from the fragment all go through dispatchVisible, which ignores repeats, so a
 * pause followed by a hide change gives one onSupportInvisible. Most other delegate methods are
 * empty here, and start() assumes the attached activity is a SupportActivity.
 */
public class SupportFragmentDelegate {
    private final ISupportFragment support;
    private final Fragment fragment;
    private Activity activity;
    private Bundle savedState;
    private boolean visible;
    private boolean lazyDone;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.support = support;
        this.fragment = (Fragment) support;
    }

    public Activity getActivity() {
        return activity;
    }

    public void onAttach(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
    }

    public void onResume() {
        if (!fragment.isHidden()) dispatchVisible(true);
    }

    public void onPause() {
        dispatchVisible(false);
    }

    public void onHiddenChanged(boolean hidden) {
        if (fragment.isResumed()) dispatchVisible(!hidden);
    }

    private void dispatchVisible(boolean show) {
        if (visible == show) return;
        visible = show;
        if (show) {
            if (!lazyDone) {
                lazyDone = true;
                support.onLazyInitView(savedState);
            }
            support.onSupportVisible();
        } else {
            support.onSupportInvisible();
        }
    }

    public boolean isSupportVisible() {
        return visible;
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public void start(ISupportFragment to) {
        ((SupportActivity) activity).start(to);
    }

    public void onActivityCreated(Bundle savedInstanceState) {}

    public void onDestroyView() {}

    public void onDestroy() {}

    public void setUserVisibleHint(boolean isVisibleToUser) {}

    public void onEnterAnimationEnd(Bundle savedInstanceState) {}

    public void onLazyInitView(Bundle savedInstanceState) {}

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {}

    public void onNewBundle(Bundle args) {}

    public void onSupportVisible() {}

    public void onSupportInvisible() {}

    public void onSaveInstanceState(Bundle outState) {}
}
