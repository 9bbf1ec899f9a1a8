/*
 * Tracks progress of a file operation over several drives: the current and target drive, the
 * target's display name, which file of how many, and the current file name. It is Parcelable, so
 * it can pass through Android Parcels such as Intent extras.
 */
package com.lornenex.app.dvr.control.entity

import android.os.Parcel
import android.os.Parcelable

data class DiskInfo(
        var hasMultiDisk: Boolean = false,  //是否有多个盘符
        var curDisk: String? = null,  //当前并盘盘符
        var targetDisk: String? = null,            //目标盘符
        var targetDiskName: String? = null,        //显示目标盘符
        var exeIndex: Int = 0,           //当前执行的第几个文件
        var totalCount: Int = 0,     //当前盘符总共的文件数量
        var exeFileName: String? = null //当前执行的文件名称
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * misaligns every later field. The boolean travels as a byte, where nonzero means true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (hasMultiDisk) 1 else 0)
        parcel.writeString(curDisk)
        parcel.writeString(targetDisk)
        parcel.writeString(targetDiskName)
        parcel.writeInt(exeIndex)
        parcel.writeInt(totalCount)
        parcel.writeString(exeFileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android finds a Parcelable's creator through that static field.
     */
    companion object CREATOR : Parcelable.Creator<DiskInfo> {
        override fun createFromParcel(parcel: Parcel): DiskInfo {
            return DiskInfo(parcel)
        }

        override fun newArray(size: Int): Array<DiskInfo?> {
            return arrayOfNulls(size)
        }
    }
}
