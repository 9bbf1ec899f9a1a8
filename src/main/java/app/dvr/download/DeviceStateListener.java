/*
 * Declares how to check and record acceptance of the privacy terms.
 */
package app.dvr.download;

public interface DeviceStateListener {

    boolean isPrivacyAccepted();

    void acceptPrivacy();
}
