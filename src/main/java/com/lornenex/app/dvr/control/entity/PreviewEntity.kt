/*
 * Pairs a position with a nullable list of LocalFileInfo entries.
 */
package com.lornenex.app.dvr.control.entity

import java.util.ArrayList

data class PreviewEntity(
        var position: Int = 0,
        var list: ArrayList<LocalFileInfo>? = null
)
