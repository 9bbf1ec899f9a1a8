package com.dorrotra.dvrpv.base.util

import java.util.Locale

/** Photos are JPEGs (and PNGs); everything else of the DVR is a video. */
fun isPhoto(name: String): Boolean = name.lowercase(Locale.ROOT).let { it.endsWith(".jpg") || it.endsWith(".jpeg") || it.endsWith(".png") }

@JvmName("isPhotoName")
fun String.isPhoto(): Boolean = isPhoto(this)

/** "12.34MB". */
fun toFormatMBSizeStr(size: Long): String = String.format(Locale.US, "%.2fMB", size / 1048576.0)

fun toFormatMBSizeStr(size: Int): String = toFormatMBSizeStr(size.toLong())

@JvmName("formatLongMB")
fun Long.toFormatMBSizeStr(): String = toFormatMBSizeStr(this)

@JvmName("formatIntMB")
fun Int.toFormatMBSizeStr(): String = toFormatMBSizeStr(this.toLong())
