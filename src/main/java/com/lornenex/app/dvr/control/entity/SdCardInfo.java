/*
 * Maps the XML reply that lists the DVR's storage cards, using Simple XML. The Function root holds
 * a list element whose option children become OptionBean objects. Every root is non-strict and
 * every field is optional, so unknown elements are ignored. OptionBean also flattens into a
 * Parcel, so a card list can travel in a Bundle and be rebuilt field by field.
 */
package com.lornenex.app.dvr.control.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

/**
 * Reply to 8018: the DVR's storage cards (one option per card).
 */
@Root(name = "Function", strict = false)
public class SdCardInfo {
    /**
     * Starts as an empty ListBean, so getList() is non-null on a freshly built object before any
     * parse.
     */
    @Element(name = "list", required = false)
    private ListBean list = new ListBean();

    public ListBean getList() {
        return list;
    }

    @Root(name = "list", strict = false)
    public static class ListBean {
        /**
         * Inline means the option elements sit directly inside list with no wrapping element; each
         * becomes one entry of this list.
         */
        @ElementList(entry = "option", inline = true, required = false)
        private ArrayList<OptionBean> option = new ArrayList<>();

        public ArrayList<OptionBean> getOption() {
            return option;
        }

        /** A card; Parcelable because the format chooser keeps the list in its arguments. */
        @Root(name = "option", strict = false)
        public static class OptionBean implements Parcelable {
            @Element(required = false)
            private int type;
            @Element(required = false)
            private String driver;
            @Element(required = false)
            private String name;
            @Element(required = false)
            private int index;
            /**
             * Sizes are longs so capacities beyond the int range still fit; the unit is whatever
             * the DVR sends.
             */
            @Element(required = false)
            private long totalSize;
            @Element(required = false)
            private long freeSize;

            public OptionBean() {
            }

            /**
             * Reads the fields in exactly the order writeToParcel writes them (int, string,
             * string, int, long, long); changing one side without the other shifts every later
             * value.
             */
            protected OptionBean(Parcel in) {
                type = in.readInt();
                driver = in.readString();
                name = in.readString();
                index = in.readInt();
                totalSize = in.readLong();
                freeSize = in.readLong();
            }

            public static final Creator<OptionBean> CREATOR = new Creator<OptionBean>() {
                @Override
                public OptionBean createFromParcel(Parcel in) {
                    return new OptionBean(in);
                }

                @Override
                public OptionBean[] newArray(int size) {
                    return new OptionBean[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(type);
                dest.writeString(driver);
                dest.writeString(name);
                dest.writeInt(index);
                dest.writeLong(totalSize);
                dest.writeLong(freeSize);
            }

            @Override
            public int describeContents() {
                // No file descriptors are written, so no special content flags are reported.
                return 0;
            }

            public int getType() {
                return type;
            }

            public String getDriver() {
                return driver;
            }

            public String getName() {
                return name;
            }

            public int getIndex() {
                return index;
            }

            public long getTotalSize() {
                return totalSize;
            }

            public long getFreeSize() {
                return freeSize;
            }
        }
    }
}
