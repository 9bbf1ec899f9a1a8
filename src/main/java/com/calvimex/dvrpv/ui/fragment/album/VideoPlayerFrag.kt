package com.calvimex.dvrpv.ui.fragment.album

/**
 * Bundle keys for the fragment arguments, visible only in this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
