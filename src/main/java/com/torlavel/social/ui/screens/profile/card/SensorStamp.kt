/*
 * Holds a mutable value and a timestamp, both null until set.
 */
package com.torlavel.social.ui.screens.profile.card

class SensorStamp {
    @JvmField
    var value: Any? = null

    @JvmField
    var timestamp: Long? = null
}
