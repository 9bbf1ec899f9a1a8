/*
 * Builds a log line at invoke time that pairs the current BaseNtkUtil.isRec with the requested
 * state.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import com.dorrotra.dvrpv.base.util.BaseNtkUtil

internal class RefreshLiveRecLog(private val isStartRec: Boolean) : Function0<String> {
    override fun invoke(): String =  "record refreshLive baseNtk.isRec = ${BaseNtkUtil.isRec} .. current isRec = $isStartRec"
}
