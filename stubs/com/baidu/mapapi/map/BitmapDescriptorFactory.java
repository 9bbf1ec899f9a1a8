// Stand-in for the Baidu map SDK (not served, native): only the members the app calls, drawing nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
