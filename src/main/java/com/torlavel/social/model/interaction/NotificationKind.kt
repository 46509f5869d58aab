/*
 * Enumerates the two notification kinds, each paired with an integer storage value.
 */
package com.torlavel.social.model.interaction

enum class NotificationKind(val storageValue: Int) {
    Interaction(1),
    System(2),
}
