/*
 * Maps each platform to its wire name, and Android is the only entry.
 */
package com.torlavel.social.foundation.h5

enum class H5Platform(val wireName: String) {
    Android("android"),
}
