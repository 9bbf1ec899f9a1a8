/*
 * Mutable bean for one travel sample. Numeric readings are held as int, except angle, which is a
 * float. It also carries three speed-time strings, a location string, a g-sensor string and a
 * DotPoint. With no constructor declared, every int starts at 0, angle at 0.0f and every reference
 * at null.
 */
package com.lornenex.app.media.entity;

public class TravelInfo {

    /**
     * 速度
     */
    private int speed;

    /**
     * The three speedTime strings are stored independently; this class neither parses them nor
     * relates them to speed.
     */
    private String speedTime1;

    private String speedTime2;

    private String speedTime3;

    /*转速**/
    private int rotateSpeed;

    /**
     * 刹车
     */
    private int brake;

    /**
     * 坡度
     */
    private int gradient;

    /**
     * 弯道
     */
    private int bend;

    /**
     * 高程
     */
    private int altitude;

    /**
     * 油门
     */
    private int airThrottleVal;

    /**
     * 压温
     */
    private int intakePressure;

    /**
     * The m-prefixed fields are exposed without the prefix, as getDotPoint/setDotPoint and
     * getLatLng/setLatLng.
     */
    private DotPoint mDotPoint;

    private String mLatLng;

    /**
     * Its accessors are getgSensor and setgSensor, with a lower-case g after get and set, so
     * callers must use exactly those names.
     */
    private String gSensor;

    /**
     * 点前轮胎夹角
     */
    private float angle;

    /**
     * A reading that was never set returns 0 here, and 0.0f from getAngle, so callers cannot tell
     * a missing value from a measured zero.
     */
    public int getAirThrottleVal() {
        return airThrottleVal;
    }

    public int getAltitude() {
        return altitude;
    }

    public float getAngle() {
        return angle;
    }

    public int getBend() {
        return bend;
    }

    public int getBrake() {
        return brake;
    }

    public DotPoint getDotPoint() {
        return mDotPoint;
    }

    public int getGradient() {
        return gradient;
    }

    public int getIntakePressure() {
        return intakePressure;
    }

    public String getLatLng() {
        return mLatLng;
    }

    public int getRotateSpeed() {
        return rotateSpeed;
    }

    public int getSpeed() {
        return speed;
    }

    public String getSpeedTime1() {
        return speedTime1;
    }

    public String getSpeedTime2() {
        return speedTime2;
    }

    public String getSpeedTime3() {
        return speedTime3;
    }

    public void setAirThrottleVal(int airThrottleVal) {
        this.airThrottleVal = airThrottleVal;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setBend(int bend) {
        this.bend = bend;
    }

    public void setBrake(int brake) {
        this.brake = brake;
    }

    public void setDotPoint(DotPoint mDotPoint) {
        this.mDotPoint = mDotPoint;
    }

    public void setGradient(int gradient) {
        this.gradient = gradient;
    }

    public void setIntakePressure(int intakePressure) {
        this.intakePressure = intakePressure;
    }

    public void setLatLng(String mLatLng) {
        this.mLatLng = mLatLng;
    }

    public void setRotateSpeed(int rotateSpeed) {
        this.rotateSpeed = rotateSpeed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setSpeedTime1(String speedTime1) {
        this.speedTime1 = speedTime1;
    }

    public void setSpeedTime2(String speedTime2) {
        this.speedTime2 = speedTime2;
    }

    public void setSpeedTime3(String speedTime3) {
        this.speedTime3 = speedTime3;
    }

    public String getgSensor() {
        return gSensor;
    }

    public void setgSensor(String gSensor) {
        this.gSensor = gSensor;
    }
}
