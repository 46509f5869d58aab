/*
 * Process-wide elapsed-realtime time of the last accepted back navigation.
 */
package com.torlavel.social.utils

object NavigationTimestamp {
    var lastNavigationTime = 0L
}
