// Stand-in for SmartRefreshLayout (io.github.scwang90:refresh-layout-kernel): the served AARs are
// built on the old support library (android.support.*) and need Jetifier, which this build lacks.
package com.scwang.smart.refresh.layout.api;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    boolean autoRefresh();

    RefreshLayout finishRefresh();
}
