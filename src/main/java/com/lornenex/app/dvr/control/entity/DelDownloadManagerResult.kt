/*
 * Bundles an update type, download state, list position and pause flag.
 */
package com.lornenex.app.dvr.control.entity

data class DelDownloadManagerResult(
        var updateType: Int = 0,
        var downloadState: DownloadState = DownloadState.PAUSE,
        var position: Int = 0,
        var isPause: Boolean = false
)
