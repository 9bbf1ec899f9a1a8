/*
 * Implemented by the fragment: it creates and stores the presenter and supplies the view to
 * attach.
 */
package com.lordenor.lib.delegate.fragment;

import com.lordenor.lib.mvp.MvpPresenter;
import com.lordenor.lib.mvp.MvpView;

public interface MvpDelegateOwner<V extends MvpView, P extends MvpPresenter<V>> {
    P createPresenter();

    P getPresenter();

    void setPresenter(P presenter);

    V getMvpView();
}
