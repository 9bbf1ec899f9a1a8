/*
 * Ties the presenter's life to the fragment through the owner. The owner stores the presenter, and
 * this class only creates, attaches, detaches and destroys it at the matching callbacks, leaving
 * every other callback empty.
 */
package com.lordenor.lib.delegate.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lordenor.lib.mvp.MvpPresenter;
import com.lordenor.lib.mvp.MvpView;

/**
 * Creates the presenter and attaches the view when the fragment's view is created; detaches it
 * when the view is destroyed and destroys the presenter with the fragment.
 */
public class MvpDelegateImpl<V extends MvpView, P extends MvpPresenter<V>> implements MvpDelegate<V, P> {
    private final Fragment fragment;
    private final MvpDelegateOwner<V, P> owner;

    public MvpDelegateImpl(Fragment fragment, MvpDelegateOwner<V, P> owner,
                           boolean keepPresenterDuringScreenOrientationChange,
                           boolean keepPresenterOnBackstack) {
        this.fragment = fragment;
        this.owner = owner;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reuses the owner's presenter if it still holds one, so a view rebuilt after
        // onDestroyView is reattached to the same presenter; createPresenter runs only while the
        // owner holds none.
        P presenter = owner.getPresenter();
        if (presenter == null) {
            presenter = owner.createPresenter();
            owner.setPresenter(presenter);
        }
        presenter.attachView(owner.getMvpView());
    }

    @Override
    public void onDestroyView() {
        P presenter = owner.getPresenter();
        // Detaches only, so the presenter outlives the view and is still there when the view is
        // created again.
        if (presenter != null) presenter.detachView();
    }

    @Override
    public void onDestroy() {
        // A fragment whose view was never created may have no presenter, hence the null check.
        P presenter = owner.getPresenter();
        if (presenter != null) presenter.destroy();
    }

    @Override public void onCreate(Bundle savedInstanceState) {}
    @Override public void onPause() {}
    @Override public void onResume() {}
    @Override public void onStart() {}
    @Override public void onStop() {}
    @Override public void onActivityCreated(Bundle savedInstanceState) {}
    @Override public void onAttach(Activity activity) {}
    @Override public void onAttach(Context context) {}
    @Override public void onDetach() {}
    @Override public void onSaveInstanceState(Bundle outState) {}
}
