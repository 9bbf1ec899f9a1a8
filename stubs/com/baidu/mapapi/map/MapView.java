// Stand-in for the Baidu map SDK (not served, native): only the members the app calls, drawing nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
    public MapView(Context context) {
        super(context);
    }

    public void showZoomControls(boolean show) {
    }
}
