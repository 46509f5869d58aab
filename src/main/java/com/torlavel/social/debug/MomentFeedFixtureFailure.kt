/*
 * Optional code, toast and message for a fixture failure; each defaults to null.
 */
package com.torlavel.social.debug

internal data class MomentFeedFixtureFailure(
    val code: String? = null,
    val toast: String? = null,
    val message: String? = null
)
