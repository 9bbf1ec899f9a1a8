/*
 * Holds one row of three speed-and-time string pairs plus two Long keys, with a full constructor,
 * an empty one, plain getters and setters, and a toString for logging.
 * M7VideoFile.getMAccSpeedInfoList loads these rows by passing its own v_id to queryByVId, so v_id
 * is what ties a row to a video file. No field is parsed, checked or converted: whatever string
 * comes in is stored and returned as is.
 */
package com.lornenex.app.media.entity;

public class AccSpeedInfo {
    private Long id;
    /**
     * This is the value M7VideoFile passes to queryByVId when it loads its list of these rows.
     */
    private Long v_id;
    private String Group_1_Acc_Speed;
    private String Group_1_Acc_Time;
    private String Group_2_Acc_Speed;
    private String Group_2_Acc_Time;
    private String Group_3_Acc_Speed;
    private String Group_3_Acc_Time;

    /**
     * Each group takes speed before time. Because all six readings are String, swapping two
     * arguments still compiles but stores them in the wrong fields.
     */
    public AccSpeedInfo(Long id, Long v_id, String Group_1_Acc_Speed,
                        String Group_1_Acc_Time, String Group_2_Acc_Speed, String Group_2_Acc_Time,
                        String Group_3_Acc_Speed, String Group_3_Acc_Time) {
        this.id = id;
        this.v_id = v_id;
        this.Group_1_Acc_Speed = Group_1_Acc_Speed;
        this.Group_1_Acc_Time = Group_1_Acc_Time;
        this.Group_2_Acc_Speed = Group_2_Acc_Speed;
        this.Group_2_Acc_Time = Group_2_Acc_Time;
        this.Group_3_Acc_Speed = Group_3_Acc_Speed;
        this.Group_3_Acc_Time = Group_3_Acc_Time;
    }

    /**
     * Leaves every field null, id and v_id included, until a setter fills it.
     */
    public AccSpeedInfo() {
    }

    public String getGroup_1_Acc_Speed() {
        return Group_1_Acc_Speed;
    }

    public String getGroup_1_Acc_Time() {
        return Group_1_Acc_Time;
    }

    public String getGroup_2_Acc_Speed() {
        return Group_2_Acc_Speed;
    }

    public String getGroup_2_Acc_Time() {
        return Group_2_Acc_Time;
    }

    public String getGroup_3_Acc_Speed() {
        return Group_3_Acc_Speed;
    }

    public String getGroup_3_Acc_Time() {
        return Group_3_Acc_Time;
    }

    public Long getId() {
        return id;
    }

    public Long getV_id() {
        return v_id;
    }

    public void setGroup_1_Acc_Speed(String group_1_Acc_Speed) {
        Group_1_Acc_Speed = group_1_Acc_Speed;
    }

    public void setGroup_1_Acc_Time(String group_1_Acc_Time) {
        Group_1_Acc_Time = group_1_Acc_Time;
    }

    public void setGroup_2_Acc_Speed(String group_2_Acc_Speed) {
        Group_2_Acc_Speed = group_2_Acc_Speed;
    }

    public void setGroup_2_Acc_Time(String group_2_Acc_Time) {
        Group_2_Acc_Time = group_2_Acc_Time;
    }

    public void setGroup_3_Acc_Speed(String group_3_Acc_Speed) {
        Group_3_Acc_Speed = group_3_Acc_Speed;
    }

    public void setGroup_3_Acc_Time(String group_3_Acc_Time) {
        Group_3_Acc_Time = group_3_Acc_Time;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setV_id(Long v_id) {
        this.v_id = v_id;
    }

    /**
     * String fields are wrapped in single quotes and the Long keys are not, so a null field prints
     * as a bare null while a stored "null" string prints as 'null'.
     */
    @Override
    public String toString() {
        return "AccSpeedInfo{" +
                "id=" + id +
                ", v_id=" + v_id +
                ", Group_1_Acc_Speed='" + Group_1_Acc_Speed + '\'' +
                ", Group_1_Acc_Time='" + Group_1_Acc_Time + '\'' +
                ", Group_2_Acc_Speed='" + Group_2_Acc_Speed + '\'' +
                ", Group_2_Acc_Time='" + Group_2_Acc_Time + '\'' +
                ", Group_3_Acc_Speed='" + Group_3_Acc_Speed + '\'' +
                ", Group_3_Acc_Time='" + Group_3_Acc_Time + '\'' +
                '}';
    }
}
