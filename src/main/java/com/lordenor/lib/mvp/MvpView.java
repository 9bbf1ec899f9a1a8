package com.lordenor.lib.mvp;

/**
 * A view that shows loading states and errors of its presenter's requests.
 */
public interface MvpView {
    void showLoading(int type, boolean show);

    void showError(int code, String name, Throwable e);
}
