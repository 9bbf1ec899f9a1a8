/*
 * Describes one settings menu entry: its command id, current value and names, item type, and list
 * of options. It has no XML or Parcel mapping, so it is filled only through its setters or the
 * public option list field.
 */
package com.lornenex.app.dvr.control.entity;

import java.util.ArrayList;

public class DvrSettingMenuInfo {

    private int cmdId;
    private int curValue;
    /**
     * Nothing here updates this name when an option's isSelected flag changes, so the two can
     * disagree unless both are set.
     */
    private String curName; // 对应DvrSettingMenuOptionInfo选中项的名字
    /**
     * Public, and also exposed by a getter and a setter that store and return the same list
     * reference without copying.
     */
    public ArrayList<DvrSettingMenuOptionInfo> mMenuOptionInfoList;
    private String curItemName;

    /**
     * Starts at 2 unless setItemType changes it.
     */
    private int itemType = 2;

    /**
     * Treats a null option list as zero options.
     */
    private int getSize() {
        return mMenuOptionInfoList == null ? 0 : mMenuOptionInfoList.size();
    }

    public int getCmdId() {
        return cmdId;
    }

    public String getCurItemName() {
        return curItemName;
    }

    public String getCurName() {
        return curName;
    }

    public int getCurValue() {
        return curValue;
    }

    public int getItemType() {
        return itemType;
    }

    public ArrayList<DvrSettingMenuOptionInfo> getMenuOptionInfoList() {
        return mMenuOptionInfoList;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public void setCurItemName(String curItemName) {
        this.curItemName = curItemName;
    }

    public void setCurName(String curName) {
        this.curName = curName;
    }

    public void setCurValue(int curValue) {
        this.curValue = curValue;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMenuOptionInfoList(ArrayList<DvrSettingMenuOptionInfo> menuOptionInfoList) {
        mMenuOptionInfoList = menuOptionInfoList;
    }

    /**
     * Prints each option through DvrSettingMenuOptionInfo's own toString; itemType is not printed.
     */
    @Override
    public String toString() {
        return "DvrSettingMenuInfo{" +
                "cmdId=" + cmdId +
                ", curValue=" + curValue +
                ", curName='" + curName + '\'' +
                ", mMenuOptionInfoList=" + mMenuOptionInfoList +
                ", curItemName='" + curItemName + '\'' +
                '}';
    }
}
