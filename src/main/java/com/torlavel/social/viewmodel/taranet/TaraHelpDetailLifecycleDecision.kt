/*
 * Bundles three flags: page visibility, card obscured, and whether expired items should be
 * cleared.
 */
package com.torlavel.social.viewmodel.taranet

data class TaraHelpDetailLifecycleDecision(
    val pageVisible: Boolean,
    val cardObscured: Boolean,
    val shouldClearExpired: Boolean,
)
