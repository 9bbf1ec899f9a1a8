/*
 * Extends AnkoLogger so that implementing classes get the loggerTag used by the logging helpers.
 */
package com.calvimex.dvrpv.utils

import org.jetbrains.anko.AnkoLogger

interface MyAnkoLogger :AnkoLogger{

}
