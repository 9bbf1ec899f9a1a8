/*
 * Holds a list position and item count, the count defaulting to -1.
 */
package com.lornenex.app.dvr.control.entity

data class InsertInfo(
        var position: Int = 0,
        var itemCount: Int = -1
)
