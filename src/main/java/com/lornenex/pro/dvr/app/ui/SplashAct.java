/*
 * Runs the first screen's sequence. DataPresenter loads whether the privacy statement was accepted
 * and reports it through showResult. Without acceptance, a dialog that cannot be cancelled asks
 * for it, and agreeing stores the acceptance before the permission check starts. Once permissions
 * are settled, startUse opens the main screen by intent action, onPrivacyAcknowledged shows the
 * denial toast and closes the screen, and proceedPermissionRequest continues a pending request.
 * The presenter is attached in onCreate and detached and destroyed in onDestroy.
 */
package com.lornenex.pro.dvr.app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.mvp.load.DataPresenter;
import app.mvp.load.DataView;
import app.permission.PermissionHelper;
import app.permission.PermissionRequest;
import app.util2.ToastHelper;

import com.lornenex.app.dvr.api.GlobalConfig;
import com.lornenex.pro.dvr.app.base.BaseActivity;
import com.yqdvr.fc.app.R;

/**
 * Stack B's start: asks the user to acknowledge the privacy statement once (stored by
 * DataPresenter), then for the permissions (PermissionHelper), then opens DeviceInfoAct.
 */
public final class SplashAct extends BaseActivity implements DataView {
    private DataPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is attached before loadData, so a result has a view to reach.
        presenter = new DataPresenter(this);
        presenter.attachView(this);
        presenter.loadData();
    }

    @Override
    public void showResult(boolean ready) {
        if (ready) {
            PermissionHelper.startWithPermissionCheck(this);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.b_privacy_title)
                    .setMessage(R.string.b_privacy_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.agree, (dialog, which) -> {
                        // The acceptance is stored before the check starts, so a later start
                        // reports ready and skips this dialog.
                        presenter.acceptPrivacy();
                        PermissionHelper.startWithPermissionCheck(this);
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> finish())
                    .show();
        }
    }

    /** Permissions granted: on to the home screen. */
    public void startUse() {
        Intent intent = new Intent(GlobalConfig.UCAM_MAIN_ACTIVITY);
        // Limits the implicit intent to this app's own package, so only an activity here that
        // declares the action can receive it.
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }

    /** Permissions denied: the app cannot work without them. */
    public void onPrivacyAcknowledged() {
        ToastHelper.showToast(this, getString(R.string.b_permission_denied));
        finish();
    }

    /** The user denied them before: ask again. */
    public void proceedPermissionRequest(PermissionRequest request) {
        request.proceed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results to PermissionHelper so it can finish the
        // check it started.
        PermissionHelper.onPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases in the reverse order of onCreate: the view first, then the presenter itself.
        presenter.detachView();
        presenter.destroy();
    }

    /**
     * Loading and errors are not shown on this screen; only showResult reacts.
     */
    @Override
    public void showLoading(int type, boolean show) {
    }

    @Override
    public void showError(int code, String name, Throwable e) {
    }
}
