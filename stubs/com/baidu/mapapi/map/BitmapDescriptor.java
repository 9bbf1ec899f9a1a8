// Stand-in for the Baidu map SDK (not served, native): only the members the app calls, drawing nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
