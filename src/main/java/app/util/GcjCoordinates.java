/*
 * Shifts a WGS-84 point to GCJ-02. transform builds a latitude and a longitude offset as
 * polynomial-plus-sine series in the point's distance from 105°E, 35°N. wgs84ToGcj02 scales both
 * offsets to degrees by the radii of curvature at that latitude, then adds them to the input.
 */
package app.util;

import com.google.android.gms.maps.model.LatLng;

/**
 * WGS-84 to GCJ-02, written from its callers (VideoParseImpl, CoordinateConverter).
 */
public final class GcjCoordinates {
    static final double A = 6378245.0;
    static final double EE = 0.00669342162296594323;

    public static LatLng wgs84ToGcj02(double lat, double lng) {
        double dLat = transform(lng - 105.0, lat - 35.0, true);
        double dLng = transform(lng - 105.0, lat - 35.0, false);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature, A(1−EE)/magic^1.5, times π/180, which turns
        // the latitude offset into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // Longitude uses the prime-vertical radius A/√magic times cos(lat), so the same offset
        // spans more degrees nearer the poles.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(lat + dLat, lng + dLng);
    }

    private static double transform(double x, double y, boolean lat) {
        double ret = lat ? -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                : 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        double v = lat ? y : x;
        ret += (20.0 * Math.sin(v * Math.PI) + 40.0 * Math.sin(v / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += lat ? (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0
                : (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
