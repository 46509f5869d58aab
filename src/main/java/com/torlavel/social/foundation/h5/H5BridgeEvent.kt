/*
 * Bridge events, named as they are sent on the wire.
 */
package com.torlavel.social.foundation.h5

internal enum class H5BridgeEvent(val wireName: String) {
    UserContextChanged("userContextChanged"),
}
