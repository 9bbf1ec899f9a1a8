/*
 * Holds one choice in a settings menu, with its position, name and selected flag, and passes
 * between components as a Parcelable. The Parcel constructor reads index, optionName and then the
 * flag in the same order that writeToParcel writes them.
 */
package com.lornenex.app.dvr.control.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DvrSettingMenuOptionInfo implements Parcelable {

    private int index; // 选项的序列
    private String optionName; // 选项的名字

    private boolean isSelected;

    public DvrSettingMenuOptionInfo() {
    }

    public DvrSettingMenuOptionInfo(Parcel in) {

        index = in.readInt();
        optionName = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 for true and 0 for false.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<DvrSettingMenuOptionInfo> CREATOR = new Creator<DvrSettingMenuOptionInfo>() {
        @Override
        public DvrSettingMenuOptionInfo createFromParcel(Parcel in) {
            return new DvrSettingMenuOptionInfo(in);
        }

        @Override
        public DvrSettingMenuOptionInfo[] newArray(int size) {
            return new DvrSettingMenuOptionInfo[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public String getOptionName() {
        return optionName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // Leaves isSelected out, so a selected and an unselected option with the same index and
        // name print alike.
        return "DvrSettingMenuOptionInfo{" +
                "index=" + index +
                ", optionName='" + optionName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(index);
        dest.writeString(optionName);
        dest.writeByte((byte) (isSelected ? 1 : 0));

    }
}
