package com.lordenor.lib.mvp;

import android.content.Context;

import com.lordenor.lib.net.AbNetDelegate;

/**
 * Presenter with a request builder bound to the base URL and to this presenter's disposables.
 */
public class BaseMvpPresenter<V extends MvpView> extends AbMvpPresenter<V> {
    protected Context mContext;
    protected AbNetDelegate.Builder mBuilder;

    public BaseMvpPresenter(Context context, String baseUrl, boolean useLog) {
        mContext = context;
        mBuilder = new AbNetDelegate.Builder(baseUrl, context)
                .setUseLog(useLog)
                .setCompositeDisposable(mCompositeDisposable);
    }
}
