/*
 * Connection phases of the IM link, including syncing and error.
 */
package com.torlavel.social.net

enum class IMStatus {
    CONNECTING,
    CONNECTED,
    SYNCING,
    ERROR
}
