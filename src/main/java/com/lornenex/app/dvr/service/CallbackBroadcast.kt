package com.lornenex.app.dvr.service

import android.os.IInterface
import android.os.RemoteCallbackList
import android.os.RemoteException

/**
 * Hands [call] each registered client between beginBroadcast and finishBroadcast (a second
 * beginBroadcast before finishBroadcast throws). A client that died is skipped: RemoteCallbackList
 * drops it, and the others still hear (RemoteCallbackList's own broadcast lets its exception through).
 */
internal inline fun <T : IInterface> RemoteCallbackList<T>.notifyClients(call: (T) -> Unit) {
    val count = beginBroadcast()
    for (i in 0 until count) {
        try {
            call(getBroadcastItem(i))
        } catch (e: RemoteException) {
        }
    }
    finishBroadcast()
}
