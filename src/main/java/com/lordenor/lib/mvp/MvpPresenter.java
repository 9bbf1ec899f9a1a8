/*
 * The attach, detach and destroy steps that MvpDelegateImpl drives, in that order.
 */
package com.lordenor.lib.mvp;

public interface MvpPresenter<V extends MvpView> {
    void attachView(V view);

    void detachView();

    void destroy();
}
