/*
 * Pairs a possibly null LocalFileInfo with an integer error code.
 */
package com.lornenex.app.dvr.control.entity

data class DownloadResult(
        var fileInfo: LocalFileInfo? = null,
        var downloadError: Int = 0
)
