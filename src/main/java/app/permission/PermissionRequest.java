package app.permission;

import androidx.core.app.ActivityCompat;

import com.lornenex.pro.dvr.app.ui.SplashAct;

import g.w.d.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so a pending request does not keep it alive.
 */
public final class PermissionRequest implements n.a.a_2 {
    public final WeakReference<SplashAct> targetRef;

    public PermissionRequest(SplashAct target) {
        Intrinsics.e(target, "target");
        this.targetRef = new WeakReference<>(target);
    }

    @Override
    public void a() {
        SplashAct $this$permissionProtectedMethod = (SplashAct) this.targetRef.get();
        // If the activity is already gone nothing is requested. It uses the same array and code 0
        // as PermissionHelper.
        if ($this$permissionProtectedMethod != null) {
            Intrinsics.d($this$permissionProtectedMethod, "weakTarget.get() ?: return");
            ActivityCompat.requestPermissions($this$permissionProtectedMethod, PermissionHelper.getPermissions(), 0);
        }
    }
}
