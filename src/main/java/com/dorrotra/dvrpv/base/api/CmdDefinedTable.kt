package com.dorrotra.dvrpv.base.api

/** What the connected DVR told about itself. */
object CmdDefinedTable {
    /** The DVR's customer code (from its device info). */
    var CUSTCODE: String = ""
}
