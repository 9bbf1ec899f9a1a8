package com.lordenor.lib.net;

import com.lordenor.lib.mvp.MvpView;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer of one request: it joins the presenter's disposables, drives the view's loading state
 * of the builder's load type, and hands an error to the view with the builder's error type.
 */
public abstract class ObserverCallback<T> implements Observer<T> {
    private final AbNetDelegate delegate;

    public ObserverCallback(AbNetDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSubscribe(Disposable d) {
        delegate.mCompositeDisposable.add(d);
        MvpView view = delegate.mMvpView;
        if (view != null) view.showLoading(delegate.mLoadType, true);
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onComplete() {
        MvpView view = delegate.mMvpView;
        if (view != null) view.showLoading(delegate.mLoadType, false);
    }

    @Override
    public void onError(Throwable e) {
        MvpView view = delegate.mMvpView;
        if (view != null) {
            view.showLoading(delegate.mLoadType, false);
            view.showError(delegate.mLoadErrType, e.getMessage(), e);
        }
    }
}
