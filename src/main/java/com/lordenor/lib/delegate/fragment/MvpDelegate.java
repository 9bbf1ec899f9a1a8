/*
 * The contract a fragment calls from each matching lifecycle method, so presenter handling lives
 * in one delegate and not in every fragment.
 */
package com.lordenor.lib.delegate.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lordenor.lib.mvp.MvpPresenter;
import com.lordenor.lib.mvp.MvpView;

/**
 * The fragment lifecycle callbacks a fragment forwards to its presenter's delegate.
 */
public interface MvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {
    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onViewCreated(View view, Bundle savedInstanceState);

    void onDestroyView();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onActivityCreated(Bundle savedInstanceState);

    /**
     * Both onAttach forms are declared so a fragment can forward whichever one it overrides.
     */
    void onAttach(Activity activity);

    void onAttach(Context context);

    void onDetach();

    void onSaveInstanceState(Bundle outState);
}
