// Stand-in for the Baidu map SDK (not served, native): only the members the app calls, drawing nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public LatLng target;

    public static class Builder {
        private final MapStatus status = new MapStatus();

        public Builder zoom(float zoom) {
            return this;
        }

        public Builder target(LatLng target) {
            status.target = target;
            return this;
        }

        public MapStatus build() {
            return status;
        }
    }
}
