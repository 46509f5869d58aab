/*
 * Bundles the classified startup login state with the restored context and presence flags.
 */
package com.android.basiclib.auth

internal data class InitialLoginSnapshot(
    val state: InitialLoginState,
    val authContext: RestoredAuthContext?,
    val hasToken: Boolean,
    val hasUserId: Boolean
) {
    /**
     * authContext prints through its own redacting toString.
     */
    override fun toString(): String =
        "InitialLoginSnapshot(state=$state, authContext=$authContext, hasToken=$hasToken, hasUserId=$hasUserId)"
}
