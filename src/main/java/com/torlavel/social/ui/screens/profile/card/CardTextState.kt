/*
 * Holds one nullable text value, which stays null until it is assigned.
 */
package com.torlavel.social.ui.screens.profile.card

private class CardTextState {
    var text: String? = null
}
