/*
 * Lists the four size choices a button can take.
 */
package com.torlavel.social.ui.components

enum class AppButtonSizeType {
    LARGE, MIDDLE, SMALL, EXTRA_SMALL
}
