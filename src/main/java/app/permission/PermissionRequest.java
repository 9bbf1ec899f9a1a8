/*
 * A deferred permission request handed to SplashAct while a rationale is shown. proceed asks for
 * the same permissions with code 0, exactly as PermissionHelper does, and cancel does nothing.
 */
package app.permission;

import androidx.core.app.ActivityCompat;

import com.lornenex.pro.dvr.app.ui.SplashAct;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class PermissionRequest implements permissions.dispatcher.PermissionRequest {
    /**
     * Held weakly so a pending request does not keep the activity alive. Once the activity is
     * collected, proceed does nothing.
     */
    public final WeakReference<SplashAct> targetRef;

    public PermissionRequest(SplashAct target) {
        Intrinsics.checkNotNullParameter(target, "target");
        this.targetRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
        SplashAct target = targetRef.get();
        if (target != null) {
            ActivityCompat.requestPermissions(target, PermissionHelper.getPermissions(), 0);
        }
    }

    @Override
    public void cancel() {
    }
}
