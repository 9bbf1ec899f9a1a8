/*
 * Callback that passes a clicked item and its position back to the caller.
 */
package com.calvimex.dvrpv.ui.adapter.listener

interface ItemClickListener<T> {
    fun onItemClicked(position: Int, item: T)
}
