/*
 * Two inbox action kinds, each paired with a fixed integer code.
 */
package com.torlavel.social.model.foundation

enum class InboxAction(val value: Int) {
    Unknown(0),
    Hide(1)
}
