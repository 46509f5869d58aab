/*
 * Enum of four constants; ordinals follow declaration order, Loading zero through Content three.
 */
package com.torlavel.social.ui.screens.message.search

enum class MessageSearchPageBody {
    Loading,
    Error,
    Empty,
    Content
}
