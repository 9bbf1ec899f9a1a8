// Stand-in for the Fragmentation library (me.yokeyword.fragmentation, not served): an AppCompat
// activity whose fragments sit in one container through androidx's FragmentManager:
// loadRootFragment adds the first, start() adds one on top (hiding the one below, on the back
// stack), and Back asks the top fragment first, then pops, then finishes.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SupportActivity extends AppCompatActivity {
    private int containerId;

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        this.containerId = containerId;
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(containerId) == null) {
            Fragment f = (Fragment) toFragment;
            fm.beginTransaction().add(containerId, f, f.getClass().getName()).commit();
        }
    }

    public void start(ISupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = fm.findFragmentById(containerId);
        Fragment f = (Fragment) toFragment;
        androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction().add(containerId, f, f.getClass().getName());
        if (top != null) tx.hide(top);
        tx.addToBackStack(f.getClass().getName()).commit();
    }

    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = fm.findFragmentById(containerId);
        if (top instanceof ISupportFragment && ((ISupportFragment) top).onBackPressedSupport()) return;
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }
}
