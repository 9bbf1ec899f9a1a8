/*
 * Inflates the layout named by getLayoutId() into mView and then calls initViews() from
 * onViewCreated, so lookups through findViewById in a subclass find the inflated views.
 */
package com.lornenex.pro.dvr.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A plain screen of this stack: its layout, then initViews() once the view exists.
 */
public abstract class BaseFragment extends SupportFragment {
    protected View mView;

    public abstract int getLayoutId();

    public void initViews() {
    }

    public View findViewById(int id) {
        // Returns null before onCreateView has run.
        return mView != null ? mView.findViewById(id) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }
}
