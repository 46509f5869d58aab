/*
 * Levels of network availability, from hard offline up to validated.
 */
package com.torlavel.social.manager

/**
 * 当前网络的可用性。
 */
enum class NetworkAvailability {
    HARD_OFFLINE,
    UNKNOWN,
    AVAILABLE_UNVALIDATED,
    VALIDATED
}
