/*
 * Takes a target user id and a batch id and performs no action.
 */
package com.torlavel.social.autoconnect

internal object PairNoopHandler : (String, String) -> Unit {
    override fun invoke(
        targetUserId: String,
        batchId: String,
    ) {}
}
