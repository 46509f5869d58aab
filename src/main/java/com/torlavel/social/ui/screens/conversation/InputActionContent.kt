package com.torlavel.social.ui.screens.conversation

/**
 * Content shown in the input action slot.
 */
internal enum class InputActionContent { Tools, Send, Stop, Empty }
