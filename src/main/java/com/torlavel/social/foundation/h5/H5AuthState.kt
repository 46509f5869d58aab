/*
 * Login states, each with the string name used on the wire.
 */
package com.torlavel.social.foundation.h5

internal enum class H5AuthState(val wireName: String) {
    LoggedIn("logged_in"),
    LoggedOut("logged_out"),
}
