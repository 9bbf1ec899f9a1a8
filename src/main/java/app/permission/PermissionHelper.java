package app.permission;

import androidx.core.app.ActivityCompat;

import com.lornenex.pro.dvr.app.ui.SplashAct;

import g.w.d.Intrinsics;

import java.util.Arrays;

public final class PermissionHelper {
    /**
     * The same array is both checked and requested, so adding a permission here covers both paths.
     */
    public static final String[] permissions = {"android.permission.ACCESS_WIFI_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CHANGE_WIFI_MULTICAST_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CHANGE_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CHANGE_WIFI_STATE"};

    public static final String[] getPermissions() {
        return permissions;
    }

    /**
     * Results for any request code other than 0 are ignored. When the check on the results passes
     * the app starts; otherwise onPrivacyAcknowledged is called.
     */
    public static final void onPermissionsResult(SplashAct $this$onRequestPermissionsResult, int requestCode, int[] grantResults) {
        Intrinsics.e($this$onRequestPermissionsResult, "$this$onRequestPermissionsResult");
        Intrinsics.e(grantResults, "grantResults");
        if (requestCode == 0) {
            // grantResults is copied before it is handed to the check.
            if (n.a.b_2.e(Arrays.copyOf(grantResults, grantResults.length))) {
                $this$onRequestPermissionsResult.startUse();
            } else {
                $this$onRequestPermissionsResult.onPrivacyAcknowledged();
            }
        }
    }

    /**
     * Three outcomes: start at once, hand a PermissionRequest to the activity to proceed with, or
     * request the permissions directly.
     */
    public static final void startWithPermissionCheck(SplashAct $this$startUseWithPermissionCheck) {
        Intrinsics.e($this$startUseWithPermissionCheck, "$this$startUseWithPermissionCheck");
        String[] strArr = permissions;
        if (n.a.b_2.b($this$startUseWithPermissionCheck, Arrays.copyOf(strArr, strArr.length))) {
            $this$startUseWithPermissionCheck.startUse();
        } else if (n.a.b_2.d($this$startUseWithPermissionCheck, Arrays.copyOf(strArr, strArr.length))) {
            $this$startUseWithPermissionCheck.proceedPermissionRequest(new PermissionRequest($this$startUseWithPermissionCheck));
        } else {
            // Request code 0 must match the code that onPermissionsResult accepts.
            ActivityCompat.requestPermissions($this$startUseWithPermissionCheck, strArr, 0);
        }
    }
}
