// Stand-in for the Baidu map SDK (not served, native): only the members the app calls, drawing nothing.
package com.baidu.mapapi.map;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NONE = 3;
    private int mapType = MAP_TYPE_NORMAL;

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            Marker marker = new Marker();
            marker.setPosition(((MarkerOptions) options).position);
            return marker;
        }
        return new Overlay();
    }
}
