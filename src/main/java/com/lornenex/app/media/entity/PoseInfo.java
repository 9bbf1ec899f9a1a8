/*
 * Holds one pose record, with every pose value kept as a String. It is a mutable bean with a
 * no-argument constructor, a constructor that sets every field, plain getters and setters, and a
 * toString that lists every field.
 */
package com.lornenex.app.media.entity;

/**
 * 姿态数据实体类
 */
public class PoseInfo {

    /**
     * 简单id
     */
    private Long id;

    /**
     * A second Long identifier stored next to id; nothing in this class links the two or checks
     * them.
     */
    private Long v_id;

    /**
     * 轮毂夹角
     */
    private String Angle;

    /**
     * 帧间加速度
     */
    private String Gradient;

    /**
     * 帧间摔车角度
     */
    private String Bend;

    /**
     *
     * 压车角度
     */
    private String CenUpDown;



    /**
     * 左右摔车角
     */
    private String CenRightLeft;

    /**
     * 前后点头角度
     */
    private String CenForntRear;

    /**
     * Leaves every field null, because all fields are Long or String, so callers must fill them
     * through the setters before reading them.
     */
    public PoseInfo() {
    }

    /**
     * Parameters follow the field declaration order. The six pose values are assigned without
     * this. because those field names start with a capital letter, so they never clash with the
     * lower-case parameters.
     */
    public PoseInfo(Long id, Long v_id, String angle, String gradient, String bend, String cenUpDown, String cenRightLeft, String cenForntRear) {
        this.id = id;
        this.v_id = v_id;
        Angle = angle;
        Gradient = gradient;
        Bend = bend;
        CenUpDown = cenUpDown;
        CenRightLeft = cenRightLeft;
        CenForntRear = cenForntRear;
    }

    public String getAngle() {
        return Angle;
    }

    public String getBend() {
        return Bend;
    }

    public String getCenForntRear() {
        return CenForntRear;
    }

    public String getCenRightLeft() {
        return CenRightLeft;
    }

    public String getCenUpDown() {
        return CenUpDown;
    }

    public String getGradient() {
        return Gradient;
    }

    public Long getId() {
        return id;
    }

    public Long getV_id() {
        return v_id;
    }

    /**
     * Setters store the text as given, with no null check, trimming or numeric parsing, so a pose
     * value is whatever string the caller passed.
     */
    public void setAngle(String angle) {
        Angle = angle;
    }

    public void setBend(String bend) {
        Bend = bend;
    }

    public void setCenForntRear(String cenForntRear) {
        CenForntRear = cenForntRear;
    }

    public void setCenRightLeft(String cenRightLeft) {
        CenRightLeft = cenRightLeft;
    }

    public void setCenUpDown(String cenUpDown) {
        CenUpDown = cenUpDown;
    }

    public void setGradient(String gradient) {
        Gradient = gradient;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setV_id(Long v_id) {
        this.v_id = v_id;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the Long ids are not. A null Angle prints
        // as Angle='null' and a null id prints as id=null.
        return "PoseInfo{" +
                "id=" + id +
                ", v_id=" + v_id +
                ", Angle='" + Angle + '\'' +
                ", Gradient='" + Gradient + '\'' +
                ", Bend='" + Bend + '\'' +
                ", CenUpDown='" + CenUpDown + '\'' +
                ", CenRightLeft='" + CenRightLeft + '\'' +
                ", CenForntRear='" + CenForntRear + '\'' +
                '}';
    }
}
