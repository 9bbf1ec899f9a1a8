/*
 * Ties one presenter to the activity's life. The subclass builds the presenter in
 * createPresenter(); it is attached after super.onCreate, then detached and destroyed after
 * super.onDestroy. getPresenter() returns null until onCreate has run, and showError only logs.
 */
package com.lornenex.pro.dvr.app.base;

import android.os.Bundle;
import android.util.Log;

import com.lordenor.lib.mvp.MvpPresenter;
import com.lordenor.lib.mvp.MvpView;

/**
 * Activity with a presenter: created and attached in onCreate, detached and destroyed in onDestroy.
 */
public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseActivity implements MvpView {
    private P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // The cast is unchecked, so the subclass itself must implement V.
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        presenter.destroy();
    }

    @Override
    public void showError(int code, String name, Throwable e) {
        Log.e(getClass().getSimpleName(), "showError " + code + " " + name, e);
    }
}
