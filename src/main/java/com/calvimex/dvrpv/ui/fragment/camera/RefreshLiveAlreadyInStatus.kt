/*
 * Supplies a fixed log message for a record-state check.
 */
package com.calvimex.dvrpv.ui.fragment.camera

internal object RefreshLiveAlreadyInStatus : Function0<String> {
    override fun invoke(): String = "record already in Status"
}
