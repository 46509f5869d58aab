/*
 * Wraps the UserManager call that suspends until the initial login snapshot is available.
 */
package com.torlavel.social.startup

import com.android.basiclib.auth.UserManager

@Suppress("unused")
private class AwaitLoginSnapshot(
    private val manager: UserManager,
) {
    suspend operator fun invoke(): Any? {
        return manager.awaitInitialLoginSnapshot()
    }
}
