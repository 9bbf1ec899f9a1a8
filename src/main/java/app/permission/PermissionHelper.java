/*
 * Runs the runtime permission flow for SplashAct. startWithPermissionCheck starts use at once when
 * every listed permission is held. When a rationale should be shown, it hands the activity a
 * PermissionRequest. Otherwise it asks the system directly with request code 0.
 * onPermissionsResult then starts use if all results are granted, and otherwise calls
 * onPrivacyAcknowledged.
 */
package app.permission;

import androidx.core.app.ActivityCompat;

import com.lornenex.pro.dvr.app.ui.SplashAct;

import kotlin.jvm.internal.Intrinsics;
import permissions.dispatcher.PermissionUtils;

import java.util.Arrays;

public final class PermissionHelper {
    /**
     * The same array object goes to requestPermissions and is returned by getPermissions, so every
     * caller shares it.
     */
    public static final String[] permissions = {"android.permission.ACCESS_WIFI_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CHANGE_WIFI_MULTICAST_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CHANGE_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CHANGE_WIFI_STATE"};

    public static final String[] getPermissions() {
        return permissions;
    }

    public static final void onPermissionsResult(SplashAct activity, int requestCode, int[] grantResults) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Results that carry any other request code are ignored.
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                activity.startUse();
            } else {
                activity.onPrivacyAcknowledged();
            }
        }
    }

    public static final void startWithPermissionCheck(SplashAct activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (PermissionUtils.hasSelfPermissions(activity, Arrays.copyOf(permissions, permissions.length))) {
            activity.startUse();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, Arrays.copyOf(permissions, permissions.length))) {
            activity.proceedPermissionRequest(new PermissionRequest(activity));
        } else {
            // Request code 0 matches the check in onPermissionsResult and the code used by
            // PermissionRequest.proceed.
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }
    }
}
