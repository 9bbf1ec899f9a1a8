package com.lordenor.lib.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

/**
 * Keeps only a weak reference to the view, so the view can be garbage-collected while still
 * attached; every access re-reads it through get().
 */
public abstract class AbMvpPresenter<V extends MvpView> implements MvpPresenter<V> {

    public final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private WeakReference<V> viewRef;
    private boolean presenterDestroyed = false;

    @Override
    @UiThread
    public void attachView(V view) {
        this.viewRef = new WeakReference<>(view);
        // Reattaching clears the destroyed flag, so a reused presenter no longer reports itself
        // destroyed in the exception message.
        presenterDestroyed = false;
    }

    @Override
    public void destroy() {
        // Only sets the flag: the view reference is left alone and mCompositeDisposable is not
        // touched here.
        presenterDestroyed = true;
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            // After clearing, viewRef is also nulled, so every null check below treats the
            // presenter as detached.
            viewRef.clear();
            viewRef = null;
        }
        // Runs on every detach, even when no view was ever attached.
        mCompositeDisposable.clear();
    }

    /**
     * @return the View reference.
     * <p>
     * The caller of this method should always check if the View is attached to Presenter.
     * E.g:
     * <p><code>if (isViewAttached()) { getView().showProgress(); }</code></p>
     * @deprecated You should avoid using this method as you are responsible for the lifecycle of the
     * View (since you may access the Presenter when the View is detached from the Presenter and
     * thus reference to {@link #viewRef} may be null). You like it or not, with this method you
     * always need a null check in your Presenter.
     */
    @UiThread
    @Deprecated
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * @return {@code true} if a View is attached to the Presenter, {@code false} otherwise
     * @deprecated Use {@link #ifViewAttached(ViewAction)} instead. See {@link #getView()} for more details.
     */
    @UiThread
    @Deprecated
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Call the specified {@link ViewAction#accept(Object)} if there's a View attached
     * to the Presenter. This is a perfect substitute for {@link #getView()} and {@link #isViewAttached()}.
     * Example of usage:
     * <p>{@code
     * ifViewAttached(view -> {
     * // Do what you want
     * });
     * }
     *
     * @param action The {@link ViewAction} to call
     */
    public final void ifViewAttached(ViewAction<V> action) {
        ifViewAttached(false, action);
    }

    /**
     * Call the specified {@link ViewAction#accept(Object)} if there is a View attached
     * to the Presenter or else throw an {@link IllegalStateException} if
     * {@code exceptionIfViewNotAttached} is {@code true}.
     * This is a perfect substitute for {@link #getView()} and
     * {@link #isViewAttached()}.
     * Example of usage:
     * <p>{@code
     * ifViewAttached(true, view -> {
     * // Do what you want
     * });
     * }
     *
     * @param exceptionIfViewNotAttached If {@code true} it throws an {@link IllegalStateException} when
     *                                   there's no View attached to Presenter, if {@code false}
     *                                   it silently ignores whenever no View has been attached to
     *                                   Presenter
     * @param action                     The {@link ViewAction} to call
     */
    public final void ifViewAttached(boolean exceptionIfViewNotAttached, ViewAction<V> action) {
        // The view is read once into a local so it cannot be collected between the null check and
        // accept().
        V view = viewRef == null ? null : viewRef.get();

        if (view != null) {
            action.accept(view);
        } else if (exceptionIfViewNotAttached) {
            // The flag in the message tells a destroyed presenter apart from one that was merely
            // detached or never attached.
            throw new IllegalStateException(
                    "No View attached to Presenter. Presenter destroyed = " + presenterDestroyed);
        }
    }

    /**
     * Action to run on the attached View.
     */
    public interface ViewAction<V> {
        void accept(@NonNull V view);
    }
}
