/*
 * Runs a suspending update and overwrites the shared flag with its result, so false clears an
 * earlier true.
 */
package com.torlavel.social.data.conversation

import kotlin.jvm.internal.Ref

internal suspend fun updateChangedFlag(
    changed: Ref.BooleanRef,
    update: suspend () -> Boolean
) {
    changed.element = update()
}
