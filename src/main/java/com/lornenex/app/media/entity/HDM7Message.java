package com.lornenex.app.media.entity;

/**
 * Bundles one GPSInfo, PoseInfo, OBDInfo and AccSpeedInfo into a single message. It holds
 * references only, so changing a part through that part's own setters also changes what this
 * message reports.
 */
public class HDM7Message {
    private GPSInfo gpsInfo;
    private PoseInfo poseInfo;
    private OBDInfo obdInfo;
    private AccSpeedInfo speedInfo;

    /**
     * All four parts start null, so callers must null-check the getter of any part that was never
     * set.
     */
    public HDM7Message() {
    }

    public GPSInfo getGpsInfo() {
        return gpsInfo;
    }

    public OBDInfo getObdInfo() {
        return obdInfo;
    }

    public PoseInfo getPoseInfo() {
        return poseInfo;
    }

    public AccSpeedInfo getSpeedInfo() {
        return speedInfo;
    }

    public void setGpsInfo(GPSInfo gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public void setObdInfo(OBDInfo obdInfo) {
        this.obdInfo = obdInfo;
    }

    public void setPoseInfo(PoseInfo poseInfo) {
        this.poseInfo = poseInfo;
    }

    public void setSpeedInfo(AccSpeedInfo speedInfo) {
        this.speedInfo = speedInfo;
    }

    /**
     * Builds the text from each part's own toString, and a null part prints as null.
     */
    @Override
    public String toString() {
        return "HDM7Message{" +
                "gpsInfo=" + gpsInfo +
                ", poseInfo=" + poseInfo +
                ", obdInfo=" + obdInfo +
                ", speedInfo=" + speedInfo +
                '}';
    }
}
