package com.calvimex.dvrpv.domain

/**
 *时间
 */
class TimerInfo (val cmd:String,
                 val params:String)
