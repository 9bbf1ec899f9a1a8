/*
 * Prepares the live view on a worker thread: it optionally re-initialises the live URL and movie
 * mode, makes sure recording runs, then posts PlayUiPrepare. It reads SD, sensor and setting
 * state, takes the current recording size label from the settings and posts PlayUiUpdate with it;
 * the fragment's reGetLiveUrl and hasLoad flags steer the waits.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import android.os.SystemClock
import com.dorrotra.dvrpv.base.domain.ModeEnum
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.domain.SettingMenuItem
import com.calvimex.dvrpv.utils.NtkUtil
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class PlayTask(val fragment: LiveFragment) : Function1<AnkoAsyncContext<LiveFragment>, Unit> {
    override fun invoke(context: AnkoAsyncContext<LiveFragment>) {
        if (fragment.reGetLiveUrl) {
            BaseNtkUtil.initLiveUrl()
            BaseNtkUtil.changeMode(ModeEnum.MODE_MOVIE)
            BaseNtkUtil.setMovieBRCEnableFWAdjust(true)
            BaseNtkUtil.startLiveView()
        }

        // A pending URL refresh always takes the else branch, so it starts recording and waits
        // 1000 ms; otherwise an already-recording camera waits 800 ms on the first load and 400 ms
        // after that.
        if (BaseNtkUtil.isRec && !fragment.reGetLiveUrl) {
            if (!fragment.hasLoad) {
                fragment.hasLoad =true
                SystemClock.sleep(800)
            }else{
                SystemClock.sleep(400)
            }
        } else {
            BaseNtkUtil.startRecord()
            SystemClock.sleep(1000)
        }

        if (!fragment.isForeground())
            return

        context.uiThread(PlayUiPrepare(this))

        fragment.sdStatus = BaseNtkUtil.getSDStatus()
        // Shared with PlayUiUpdate; it stays empty when no option matches or the parsing throws.
        val recSize = Ref.ObjectRef<String>()
        recSize.element = ""
        // A URL refresh or first connection forces a full settings read; both flags are cleared
        // right after, so later runs pass false.
        var info = BaseNtkUtil.getSettingItem(fragment.reGetLiveUrl ||BaseNtkUtil.isFirstConn)
        BaseNtkUtil.isFirstConn = false
        fragment.reGetLiveUrl = false
        BaseNtkUtil.qrySensorNum()
        NtkUtil.initSettingItemList()

        if (!info.isNullOrEmpty()) {
            BaseNtkUtil.qryDvrStatus()
            try {
                val mCarDvSettingList = App.gson.fromJson<List<SettingMenuItem>>(info, PlayItemListType().type)
                mCarDvSettingList.toMutableList().forEach {
                    // If several options match the 2002 status index, the last one wins; ids
                    // containing option_not_support in any letter case are skipped.
                    if (it.cmd == "2002") {
                        it.menuList?.option?.forEach {
                            if (BaseNtkUtil.dvrStatus.containsKey("2002") && it.index == BaseNtkUtil.dvrStatus["2002"]) {
                                if (!it.id!!.toLowerCase().contains("option_not_support")) {
                                    recSize.element = it.id
                                }
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        // Checked again because the device queries above block for some time.
        if(!fragment.isForeground())
            return
        context.uiThread(PlayUiUpdate(this,recSize))
    }
}
