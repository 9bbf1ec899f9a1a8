/*
 * Contract for a socket link: connect, record connection status, and expose received messages and
 * heartbeat results as CommonInfo streams.
 */
package com.lornenex.app.dvr.control.impl.device;

import com.lornenex.app.dvr.control.entity.CommonInfo;

import io.reactivex.rxjava3.core.Observable;

public interface ISocketInfo {

    Observable<Boolean> startConnectSocket();
    void setConnectStatus(boolean status);
    Observable<CommonInfo> receiveMsg();
    Observable<CommonInfo> sendHeartBeatToSocket();
}
