/*
 * Bundles query generation, keyword and optional cursor into one equality-comparable mention
 * request key.
 */
package com.torlavel.social.viewmodel.status

data class MomentMentionRequestIdentity(
    val queryGeneration: Long,
    val keyword: String,
    val cursor: String?,
)
