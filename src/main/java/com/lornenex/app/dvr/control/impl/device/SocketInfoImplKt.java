/*
 * Holds only a private TAG string constant and no other members.
 */
package com.lornenex.app.dvr.control.impl.device;

public final class SocketInfoImplKt {
    private static final String TAG = "SocketInfoImpl";
}
