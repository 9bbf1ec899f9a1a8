package common.kit.core.app.base.listener;

/**
 * Told when the user comes back from the Wi-Fi settings opened by the Wi-Fi help dialog.
 */
public interface WiFiConnectListener {
    void onWiFiSettingsResult();
}
