/*
 * Entitlement kinds, each bound to a fixed integer code from 1 to 4.
 */
package com.torlavel.social.model

enum class EntitlementType(val value: Int) {
    Chat(1),
    Tarot(2),
    Membership(3),
    TaraNet(4),
}
