/*
 * A callback that sets the shared BooleanRef to true when invoked; it never resets it.
 */
package com.torlavel.social.ui.screens

import kotlin.jvm.internal.Ref

internal class SetAutoConnectEntryAllowed(
    private val allowed: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        allowed.element = true
    }
}
