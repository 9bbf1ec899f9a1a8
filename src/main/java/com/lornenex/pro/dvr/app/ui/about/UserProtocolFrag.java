/*
 * Shows the user agreement as a local HTML page from the app's assets in a WebView. The asset file
 * name comes from a string resource, so each locale can point to its own page. The WebView is
 * looked up in onLazyInitView, and its pause, resume and destroy calls follow the fragment's
 * lifecycle.
 */
package com.lornenex.pro.dvr.app.ui.about;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.lornenex.pro.dvr.app.base.BaseFragment;
import com.yqdvr.fc.app.R;

public final class UserProtocolFrag extends BaseFragment {

    public WebView webView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources. This assumes onLazyInitView has already assigned
        // webView.
        webView.destroy();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        webView = (WebView) findViewById(R.id.web_view);

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.loadUrl("file:///android_asset/"
                + webView.getResources().getString(R.string.user_protocol_content));
    }


    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_user_protocol;
    }
}
