/*
 * Holds only a private log tag constant and has no methods.
 */
package com.lornenex.app.dvr.control.impl.throw_;

public final class DeviceLogImplKt {
    private static final String TAG = "DeviceLogImpl";
}
