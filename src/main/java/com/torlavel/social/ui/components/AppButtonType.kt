/*
 * Lists the two style choices a button can take.
 */
package com.torlavel.social.ui.components

enum class AppButtonType {
    PRIMARY, SECONDARY
}
