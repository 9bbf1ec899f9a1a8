/*
 * A main-thread Handler that holds its fragment weakly, so queued messages don't keep it alive;
 * once the fragment is collected, messages are dropped. For message 1, senders must put a
 * CommonInfo in obj, which goes to handleCommand. Message 2 calls handleEmptyMessage. For message
 * 3, senders must put a Boolean in obj, which goes to onConnectionChanged. Any other code is
 * ignored, and a wrong obj type throws at the cast.
 */
package app.ui.handler

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lornenex.app.dvr.control.entity.CommonInfo
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lordenor.lib.mvp.MvpPresenter
import com.lordenor.lib.mvp.MvpView
import java.lang.ref.WeakReference

class WeakFragmentHandler<V : MvpView, P : MvpPresenter<V>>(frag: BaseMVPFragment<V, P>) : Handler(Looper.getMainLooper()) {

    val fragmentRef: WeakReference<BaseMVPFragment<V, P>> = WeakReference(frag)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        fragmentRef.get()?.let { frag ->
            when (msg.what) {
                1 -> {
                    frag.handleCommand(msg.obj as CommonInfo)
                    return
                }
                2 -> {
                    frag.handleEmptyMessage()
                    return
                }
                3 -> {
                    val connect = msg.obj as Boolean
                    frag.onConnectionChanged(connect)
                }
                else -> return
            }
        }
    }
}
