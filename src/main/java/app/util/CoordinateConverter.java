package app.util;

import com.google.android.gms.maps.model.LatLng;

/**
 * WGS-84 to BD-09 (through GCJ-02), written from its caller (VideoParseImpl): returns {lng, lat}.
 */
public final class CoordinateConverter {
    public static double[] wgs84ToBd09(double lng, double lat) {
        LatLng gcj = GcjCoordinates.wgs84ToGcj02(lat, lng);
        double x = gcj.longitude, y = gcj.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }
}
