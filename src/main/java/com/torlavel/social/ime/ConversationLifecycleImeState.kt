/*
 * Holds an optional retained bottom height and a device-lock flag.
 */
package com.torlavel.social.ime

internal data class ConversationLifecycleImeState(
    val retainedBottomPx: Int? = null,
    val deviceLockObserved: Boolean = false,
)
