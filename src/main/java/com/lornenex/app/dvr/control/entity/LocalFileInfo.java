/*
 * A mutable Parcelable record of one album entry, passed between the download service and its
 * clients through IRemoteService. Three constructors build an empty row, a row with only a group
 * name, or a fully set row. The Parcel constructor and writeToParcel must list the 25 fields in
 * the same order and with the same types, since the parcel carries no field names. The getters and
 * setters only read and write the fields.
 */
package com.lornenex.app.dvr.control.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video or photo of the album, on the DVR or on the phone (row of LOCAL_FILE_INFO, keyed by
 * fileName). status 1 = locked; fileState 0 none, 1 downloading, 2 done, 4 queued, 5 removed;
 * contentType 1 day header, 2 file, 3 empty; type 0 video, 1 photo.
 */
public class LocalFileInfo implements Parcelable {
    private String fileName;
    private long fileId;
    private long fileSize;
    private String dataSource;
    private String remotePath;
    private String fileDate;
    private String fileTime;
    private long fileTimeMillis;
    private String fileGroupName;
    private String fileSizeUnit;
    private int status;
    /**
     * Starts non-null for the first two constructors; the full constructor and the Parcel
     * constructor overwrite it, possibly with null.
     */
    private String localPath = "";
    private String thumbnailUrl;
    private int fileState;
    private int downloadPercent;
    private boolean editEnable;
    private boolean selected;
    private int contentType;
    private int resultCode;
    private int groupNum;
    private double longitude;
    private double latitude;
    private int type;
    private String downloadOffset;
    private boolean fileIsPrivate;

    /**
     * Every field keeps its Java default except localPath: null strings, zero numbers and false
     * flags.
     */
    public LocalFileInfo() {
    }

    /**
     * Sets only fileGroupName, leaving the rest as in the no-argument constructor.
     */
    public LocalFileInfo(String fileGroupName) {
        this.fileGroupName = fileGroupName;
    }

    /**
     * Parameters follow the field order. Many neighbours share a type, such as fileDate and
     * fileTime, which are both String, so swapped arguments compile without error.
     */
    public LocalFileInfo(String fileName, long fileId, long fileSize, String dataSource, String remotePath, String fileDate, String fileTime, long fileTimeMillis, String fileGroupName, String fileSizeUnit, int status, String localPath, String thumbnailUrl, int fileState, int downloadPercent, boolean editEnable, boolean selected, int contentType, int resultCode, int groupNum, double longitude, double latitude, int type, String downloadOffset, boolean fileIsPrivate) {
        this.fileName = fileName;
        this.fileId = fileId;
        this.fileSize = fileSize;
        this.dataSource = dataSource;
        this.remotePath = remotePath;
        this.fileDate = fileDate;
        this.fileTime = fileTime;
        this.fileTimeMillis = fileTimeMillis;
        this.fileGroupName = fileGroupName;
        this.fileSizeUnit = fileSizeUnit;
        this.status = status;
        this.localPath = localPath;
        this.thumbnailUrl = thumbnailUrl;
        this.fileState = fileState;
        this.downloadPercent = downloadPercent;
        this.editEnable = editEnable;
        this.selected = selected;
        this.contentType = contentType;
        this.resultCode = resultCode;
        this.groupNum = groupNum;
        this.longitude = longitude;
        this.latitude = latitude;
        this.type = type;
        this.downloadOffset = downloadOffset;
        this.fileIsPrivate = fileIsPrivate;
    }

    /**
     * Reads in exactly the order of writeToParcel: fileName first, then two longs for fileId and
     * fileSize. Reading one field too many or too few, or a long as an int, shifts every later
     * field and corrupts the object or the rest of the parcel.
     */
    protected LocalFileInfo(Parcel in) {
        fileName = in.readString();
        fileId = in.readLong();
        fileSize = in.readLong();
        dataSource = in.readString();
        remotePath = in.readString();
        fileDate = in.readString();
        fileTime = in.readString();
        fileTimeMillis = in.readLong();
        fileGroupName = in.readString();
        fileSizeUnit = in.readString();
        status = in.readInt();
        localPath = in.readString();
        thumbnailUrl = in.readString();
        fileState = in.readInt();
        downloadPercent = in.readInt();
        // Booleans travel as one byte, and any nonzero byte reads as true.
        editEnable = in.readByte() != 0;
        selected = in.readByte() != 0;
        contentType = in.readInt();
        resultCode = in.readInt();
        groupNum = in.readInt();
        // Longitude comes before latitude on both sides.
        longitude = in.readDouble();
        latitude = in.readDouble();
        type = in.readInt();
        downloadOffset = in.readString();
        fileIsPrivate = in.readByte() != 0;
    }

    /**
     * flags is ignored. Every field is always written, null strings included, and readString gives
     * them back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeLong(fileId);
        dest.writeLong(fileSize);
        dest.writeString(dataSource);
        dest.writeString(remotePath);
        dest.writeString(fileDate);
        dest.writeString(fileTime);
        dest.writeLong(fileTimeMillis);
        dest.writeString(fileGroupName);
        dest.writeString(fileSizeUnit);
        dest.writeInt(status);
        dest.writeString(localPath);
        dest.writeString(thumbnailUrl);
        dest.writeInt(fileState);
        dest.writeInt(downloadPercent);
        // Written as 1 or 0 and read back with != 0 above.
        dest.writeByte((byte) (editEnable ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(contentType);
        dest.writeInt(resultCode);
        dest.writeInt(groupNum);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(type);
        dest.writeString(downloadOffset);
        dest.writeByte((byte) (fileIsPrivate ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable readers look up this public static CREATOR; IRemoteService calls it directly and
     * also passes it to createTypedArrayList.
     */
    public static final Creator<LocalFileInfo> CREATOR = new Creator<LocalFileInfo>() {
        @Override
        public LocalFileInfo createFromParcel(Parcel in) {
            return new LocalFileInfo(in);
        }

        @Override
        public LocalFileInfo[] newArray(int size) {
            // Backs typed-array reading; the elements start as null.
            return new LocalFileInfo[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    /**
     * Kept apart from fileDate and fileTime; nothing here keeps the three in step.
     */
    public long getFileTimeMillis() {
        return fileTimeMillis;
    }

    public void setFileTimeMillis(long fileTimeMillis) {
        this.fileTimeMillis = fileTimeMillis;
    }

    public String getFileGroupName() {
        return fileGroupName;
    }

    public void setFileGroupName(String fileGroupName) {
        this.fileGroupName = fileGroupName;
    }

    public String getFileSizeUnit() {
        return fileSizeUnit;
    }

    public void setFileSizeUnit(String fileSizeUnit) {
        this.fileSizeUnit = fileSizeUnit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Accepts null, which replaces the initial non-null value.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getFileState() {
        return fileState;
    }

    /**
     * Setters change this object only. Across processes each side has its own copy, so the other
     * side sees a change only after the object is parceled again.
     */
    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    /**
     * Stored as given, with no range check here.
     */
    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    /**
     * Boolean getters use the get prefix; Kotlin callers still see them as the properties
     * editEnable, selected and fileIsPrivate.
     */
    public boolean getEditEnable() {
        return editEnable;
    }

    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    /**
     * Coordinates are plain doubles, so a file built without them reads 0.0 for both.
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Kept as a String; nothing here converts it to a number.
     */
    public String getDownloadOffset() {
        return downloadOffset;
    }

    public void setDownloadOffset(String downloadOffset) {
        this.downloadOffset = downloadOffset;
    }

    /**
     * The last value in the parcel, read last by the Parcel constructor.
     */
    public boolean getFileIsPrivate() {
        return fileIsPrivate;
    }

    public void setFileIsPrivate(boolean fileIsPrivate) {
        this.fileIsPrivate = fileIsPrivate;
    }
}
