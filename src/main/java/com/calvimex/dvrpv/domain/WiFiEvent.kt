/*
 * Holds a Wi-Fi on/off flag and a nullable network name, and toString prints both.
 */
package com.calvimex.dvrpv.domain

class WiFiEvent(var isOpen:Boolean ,
                var wifiName:String?) {

    override fun toString(): String {
        return "WiFiEvent(isOpen=$isOpen, wifiName=$wifiName)"
    }

}
