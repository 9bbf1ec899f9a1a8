/*
 * Carries one video track ready to draw on either map SDK. A caller fills in the Baidu polyline
 * and markers or the Google ones, and records in mapPlatform which set it filled. The reader then
 * picks the matching getters from that number. Nothing links the two sets, so the pair that was
 * never set stays null.
 */
package com.lornenex.app.dvr.control.entity;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * A video's track for the chosen map platform, written from its callers (VideoParseImpl,
 * UcamPlayerFrag): the line and its start/end markers for Baidu or for Google.
 */
public class MapPlatformInfo {
    /**
     * A plain int that callers compare with the platform codes; the setter stores any value
     * without checking it.
     */
    private int mapPlatform;
    private com.baidu.mapapi.map.PolylineOptions baiduPolylineOptions;
    /**
     * The setter keeps the caller's list object itself, so later changes to that list show here
     * too.
     */
    private List<com.baidu.mapapi.map.MarkerOptions> baiduMarkerOptionList;
    private PolylineOptions googlePolylineOptions;
    private List<MarkerOptions> googleMarkerOptionList;

    public int getMapPlatform() { return mapPlatform; }

    public void setMapPlatform(int mapPlatform) { this.mapPlatform = mapPlatform; }

    public com.baidu.mapapi.map.PolylineOptions getBaiduPolylineOptions() { return baiduPolylineOptions; }

    public void setBaiduPolylineOptions(com.baidu.mapapi.map.PolylineOptions options) { this.baiduPolylineOptions = options; }

    public List<com.baidu.mapapi.map.MarkerOptions> getBaiduMarkerOptionList() { return baiduMarkerOptionList; }

    public void setBaiduMarkerOptionList(List<com.baidu.mapapi.map.MarkerOptions> list) { this.baiduMarkerOptionList = list; }

    public PolylineOptions getGooglePolylineOptions() { return googlePolylineOptions; }

    public void setGooglePolylineOptions(PolylineOptions options) { this.googlePolylineOptions = options; }

    public List<MarkerOptions> getGoogleMarkerOptionList() { return googleMarkerOptionList; }

    public void setGoogleMarkerOptionList(List<MarkerOptions> list) { this.googleMarkerOptionList = list; }
}
