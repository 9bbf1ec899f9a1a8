package com.lordenor.lib.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordenor.lib.delegate.fragment.MvpDelegate;
import com.lordenor.lib.delegate.fragment.MvpDelegateImpl;
import com.lordenor.lib.delegate.fragment.MvpDelegateOwner;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends SupportFragment
        implements MvpDelegateOwner<V, P>, MvpView {

    /**
     * Created lazily by getMvpDelegate(); read it through that method, since the field stays null
     * until the first lifecycle callback.
     */
    public MvpDelegate<V, P> mvpDelegate;
    public View mView;
    public P presenter;

    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    @Override
    public abstract P createPresenter();

    @Override
    @NonNull
    public P getPresenter() {
        return presenter;
    }

    @NonNull
    public final <T extends View> T findViewById(@IdRes final int id) {
        // Returns null while mView is unset or when id is View.NO_ID, so callers must null-check.
        return mView != null && id != View.NO_ID ? mView.findViewById(id) : null;
    }

    /**
     * @return the delegate callback
     */
    @NonNull
    public MvpDelegate<V, P> getMvpDelegate() {
        // Lazy creation gives every callback the same delegate, whichever callback runs first.
        // There is no locking, so calls must come from one thread.
        if (mvpDelegate == null) {
            mvpDelegate = new MvpDelegateImpl<V, P>(this, this, true, true);
        }

        return mvpDelegate;
    }

    @Override
    @NonNull
    public V getMvpView() {
        // This is an unchecked cast because of erasure. A subclass that does not implement V fails
        // with a ClassCastException only where the returned view is used.
        return (V) this;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMvpDelegate().onActivityCreated(savedInstanceState);
    }

    @Deprecated
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The androidx Fragment.onAttach(Context) itself calls this overload when an activity
        // hosts the fragment. The delegate can therefore receive both onAttach calls for one
        // attach.
        getMvpDelegate().onAttach(activity);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        getMvpDelegate().onAttach(context);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // In every callback, super runs before the delegate, including teardown, so the delegate
        // always sees the state after the framework has handled the event.
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMvpDelegate().onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getMvpDelegate().onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        getMvpDelegate().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getMvpDelegate().onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getMvpDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getMvpDelegate().onStop();
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater,
     *                           ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMvpDelegate().onViewCreated(view, savedInstanceState);
    }
}
