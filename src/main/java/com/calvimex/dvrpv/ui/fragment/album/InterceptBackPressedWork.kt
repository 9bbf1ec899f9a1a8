/*
 * In the background, switches the device to movie mode and then starts recording. Back on the UI
 * thread, it calls callBack(true), clears isWorking and dismisses the loading dialog.
 */
package com.calvimex.dvrpv.ui.fragment.album

import com.dorrotra.dvrpv.base.domain.ModeEnum
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class InterceptBackPressedWork(private val fragment: AlbumFragment) : (AnkoAsyncContext<AlbumFragment>) -> Unit {
    override fun invoke(self: AnkoAsyncContext<AlbumFragment>) {
        BaseNtkUtil.changeMode(ModeEnum.MODE_MOVIE)
        BaseNtkUtil.startRecord()

        self.uiThread {
            fragment.callBack(true)
            fragment.isWorking = false
            LoadingTextDialogManager.dismiss()
        }
    }
}
