/*
 * Mutable holder whose flags start false and whose strings start null.
 */
package com.torlavel.social.ui.screens.profile.card

internal class IdentityCardWitnessState {
    var enabled: Boolean = false
    var flagged: Boolean = false
    var label: String? = null
    var witness: String? = null
}
