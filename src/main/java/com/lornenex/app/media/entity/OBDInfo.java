/*
 * One record of three string readings, Rotate_Speed, Throttle and Intake_Pressure, keyed by id and
 * tied to a video file by v_id. M7VideoFile.getMOBDInfoList loads these records by passing its
 * v_id to _queryVideoInfo_Obdinfo, while the other record types are loaded through queryByVId.
 * Values are stored and returned unparsed.
 */
package com.lornenex.app.media.entity;

public class OBDInfo {
    private Long id;
    private Long v_id;
    private String Rotate_Speed;
    private String Throttle;
    private String Intake_Pressure;

    /**
     * The arguments after the two keys follow field order. All three readings are String, so
     * swapping two of them compiles without warning.
     */
    public OBDInfo(Long id, Long v_id, String Rotate_Speed, String Throttle,
                   String Intake_Pressure) {
        this.id = id;
        this.v_id = v_id;
        this.Rotate_Speed = Rotate_Speed;
        this.Throttle = Throttle;
        this.Intake_Pressure = Intake_Pressure;
    }

    /**
     * Leaves all five fields null until setters fill them.
     */
    public OBDInfo() {
    }

    public Long getId() {
        return id;
    }

    public String getIntake_Pressure() {
        return Intake_Pressure;
    }

    public String getRotate_Speed() {
        return Rotate_Speed;
    }

    public String getThrottle() {
        return Throttle;
    }

    public Long getV_id() {
        return v_id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIntake_Pressure(String intake_Pressure) {
        Intake_Pressure = intake_Pressure;
    }

    public void setRotate_Speed(String rotate_Speed) {
        Rotate_Speed = rotate_Speed;
    }

    public void setThrottle(String throttle) {
        Throttle = throttle;
    }

    public void setV_id(Long v_id) {
        this.v_id = v_id;
    }

    @Override
    public String toString() {
        return "OBDInfo{" +
                "id=" + id +
                ", v_id=" + v_id +
                ", Rotate_Speed='" + Rotate_Speed + '\'' +
                ", Throttle='" + Throttle + '\'' +
                ", Intake_Pressure='" + Intake_Pressure + '\'' +
                '}';
    }
}
