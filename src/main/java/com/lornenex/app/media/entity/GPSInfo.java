/*
 * Stores one record of readings as strings: two indicator fields, Latitude, Longitude, Speed,
 * Altitude and two satellite counts, keyed by id and linked to a video by v_id.
 * M7VideoFile.getMGPSInfoList loads these records by passing its v_id to queryByVId. Nothing here
 * parses the strings, so units, formats and ranges are whatever the producer wrote.
 */
package com.lornenex.app.media.entity;

public class GPSInfo {
    private Long id;
    private Long v_id;
    /**
     * NSInd and EWInd are kept apart from Latitude and Longitude, and no method in this class
     * applies them to the coordinate strings, so a reader must combine them itself.
     */
    private String NSInd;
    private String EWInd;
    private String Latitude;
    private String Longitude;
    private String Speed;
    private String Altitude;
    /**
     * The counts are strings, so comparing or summing them needs parsing first, and a blank or
     * non-numeric value fails at that point, not here.
     */
    private String GPS_Sat_Num;
    private String Beidou_Sat_Num;

    /**
     * Ten arguments, eight of them String, in the order NSInd, EWInd, Latitude, Longitude, Speed,
     * Altitude, then the two counts. A swapped pair still compiles.
     */
    public GPSInfo(Long id, Long v_id, String NSInd, String EWInd, String Latitude,
                   String Longitude, String Speed, String Altitude, String GPS_Sat_Num,
                   String Beidou_Sat_Num) {
        this.id = id;
        this.v_id = v_id;
        this.NSInd = NSInd;
        this.EWInd = EWInd;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Speed = Speed;
        this.Altitude = Altitude;
        this.GPS_Sat_Num = GPS_Sat_Num;
        this.Beidou_Sat_Num = Beidou_Sat_Num;
    }

    public GPSInfo() {
    }

    public String getAltitude() {
        return Altitude;
    }

    public String getBeidou_Sat_Num() {
        return Beidou_Sat_Num;
    }

    public String getEWInd() {
        return EWInd;
    }

    public String getGPS_Sat_Num() {
        return GPS_Sat_Num;
    }

    public Long getId() {
        return id;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getNSInd() {
        return NSInd;
    }

    public String getSpeed() {
        return Speed;
    }

    public Long getV_id() {
        return v_id;
    }

    public void setAltitude(String altitude) {
        Altitude = altitude;
    }

    public void setBeidou_Sat_Num(String beidou_Sat_Num) {
        Beidou_Sat_Num = beidou_Sat_Num;
    }

    public void setEWInd(String EWInd) {
        this.EWInd = EWInd;
    }

    public void setGPS_Sat_Num(String GPS_Sat_Num) {
        this.GPS_Sat_Num = GPS_Sat_Num;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setNSInd(String NSInd) {
        this.NSInd = NSInd;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public void setV_id(Long v_id) {
        this.v_id = v_id;
    }

    /**
     * Quotes every String field but not the two Long keys, so a null text field shows as null
     * without quotes.
     */
    @Override
    public String toString() {
        return "GPSInfo{" +
                "id=" + id +
                ", v_id=" + v_id +
                ", NSInd='" + NSInd + '\'' +
                ", EWInd='" + EWInd + '\'' +
                ", Latitude='" + Latitude + '\'' +
                ", Longitude='" + Longitude + '\'' +
                ", Speed='" + Speed + '\'' +
                ", Altitude='" + Altitude + '\'' +
                ", GPS_Sat_Num='" + GPS_Sat_Num + '\'' +
                ", Beidou_Sat_Num='" + Beidou_Sat_Num + '\'' +
                '}';
    }
}
