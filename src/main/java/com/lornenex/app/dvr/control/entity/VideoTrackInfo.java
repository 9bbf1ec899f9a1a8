/*
 * Carries one track point tied to a recorded video: position, speed, angle and several string
 * fields, set through the all-arguments constructor or the setters. It has no annotations or
 * logic. VideoParseStateInfo.getMVideoTrackInfoList fetches a video's points by calling
 * queryByVideoId with its v_id, so video_id is the field that links a point to its video.
 */
package com.lornenex.app.dvr.control.entity;

public class VideoTrackInfo {

    private Long track_id;
    private float latitude;
    private float longitude;
    private String rmc;
    private boolean isZXS;
    /**
     * Must hold the owning VideoParseStateInfo's v_id, since that is the value queryByVideoId is
     * called with when a video's points are loaded.
     */
    private Long video_id;
    private float speed;
    private String nsind;
    private String ewind;
    private String status;
    private float angle;

    public VideoTrackInfo() {
    }

    /**
     * Arguments are positional: latitude, longitude, speed and angle are all floats, and rmc,
     * nsind, ewind and status are all Strings, so passing two of a kind in the wrong order still
     * compiles and silently stores swapped values.
     */
    public VideoTrackInfo(Long track_id, float latitude, float longitude,
                          String rmc, boolean isZXS, Long video_id, float speed, String nsind,
                          String ewind, String status, float angle) {
        this.track_id = track_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rmc = rmc;
        this.isZXS = isZXS;
        this.video_id = video_id;
        this.speed = speed;
        this.nsind = nsind;
        this.ewind = ewind;
        this.status = status;
        this.angle = angle;
    }

    public Long getTrack_id() {
        return track_id;
    }

    public void setTrack_id(Long track_id) {
        this.track_id = track_id;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getRmc() {
        return rmc;
    }

    public void setRmc(String rmc) {
        this.rmc = rmc;
    }

    public boolean getIsZXS() {
        return isZXS;
    }

    public void setIsZXS(boolean isZXS) {
        this.isZXS = isZXS;
    }

    public Long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(Long video_id) {
        this.video_id = video_id;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getNsind() {
        return nsind;
    }

    public void setNsind(String nsind) {
        this.nsind = nsind;
    }

    public String getEwind() {
        return ewind;
    }

    public void setEwind(String ewind) {
        this.ewind = ewind;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }


    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so an empty string shows
        // as '' while an unset one shows as 'null'.
        return "VideoTrackInfo{" +
                "track_id=" + track_id +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", rmc='" + rmc + '\'' +
                ", isZXS=" + isZXS +
                ", video_id=" + video_id +
                ", speed=" + speed +
                ", nsind='" + nsind + '\'' +
                ", ewind='" + ewind + '\'' +
                ", status='" + status + '\'' +
                ", angle=" + angle +
                '}';
    }
}
