package app.dvr.download;

public interface DeviceStateListener {

    boolean isReady();

    void release();
}
