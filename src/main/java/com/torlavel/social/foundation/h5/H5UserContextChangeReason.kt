/*
 * Names the reasons the user context can change, each with its wire string.
 */
package com.torlavel.social.foundation.h5

enum class H5UserContextChangeReason(val wireName: String) {
    Profile("profile"),
    Tara("tara"),
}
