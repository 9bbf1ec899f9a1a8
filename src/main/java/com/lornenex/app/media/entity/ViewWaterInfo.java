/*
 * Groups up to six WaterLocationInfo entries, one per position on the view: left top, right top,
 * top center, left bottom, center bottom and right bottom. Each slot is read and written on its
 * own through its getter and setter, and a slot that was never set stays null. toString prints all
 * six slots in declaration order.
 */
package com.lornenex.app.media.entity;

/**
 * 水印信息
 */
public class ViewWaterInfo {

    /**
     * Positions are bound to fields rather than to a list index, so adding a position means adding
     * a field, a getter, a setter and a toString entry.
     */
    private WaterLocationInfo mLeftTopView;
    private WaterLocationInfo mRightTopView;
    private WaterLocationInfo mLeftBottomView;
    private WaterLocationInfo mCenterBottomView;
    private WaterLocationInfo mRightBottomView;
    private WaterLocationInfo mTopCenterView;


    public WaterLocationInfo getCenterBottomView() {
        return mCenterBottomView;
    }

    public WaterLocationInfo getLeftBottomView() {
        return mLeftBottomView;
    }

    public WaterLocationInfo getLeftTopView() {
        return mLeftTopView;
    }

    public WaterLocationInfo getRightBottomView() {
        return mRightBottomView;
    }

    public WaterLocationInfo getRightTopView() {
        return mRightTopView;
    }

    public WaterLocationInfo getTopCenterView() {
        return mTopCenterView;
    }

    /**
     * Each setter stores the reference it is given, so passing null empties that slot.
     */
    public void setCenterBottomView(WaterLocationInfo mCenterBottomView) {
        this.mCenterBottomView = mCenterBottomView;
    }

    public void setLeftBottomView(WaterLocationInfo mLeftBottomView) {
        this.mLeftBottomView = mLeftBottomView;
    }

    public void setLeftTopView(WaterLocationInfo mLeftTopView) {
        this.mLeftTopView = mLeftTopView;
    }

    public void setRightBottomView(WaterLocationInfo mRightBottomView) {
        this.mRightBottomView = mRightBottomView;
    }

    public void setRightTopView(WaterLocationInfo mRightTopView) {
        this.mRightTopView = mRightTopView;
    }

    public void setTopCenterView(WaterLocationInfo mTopCenterView) {
        this.mTopCenterView = mTopCenterView;
    }

    @Override
    public String toString() {
        // Each slot is printed with its own toString and empty slots print as null, so the output
        // format partly depends on WaterLocationInfo.
        return "ViewWaterInfo{" +
                "mLeftTopView=" + mLeftTopView +
                ", mRightTopView=" + mRightTopView +
                ", mLeftBottomView=" + mLeftBottomView +
                ", mCenterBottomView=" + mCenterBottomView +
                ", mRightBottomView=" + mRightBottomView +
                ", mTopCenterView=" + mTopCenterView +
                '}';
    }
}
