/*
 * Declares six constant values with no fields or behavior of their own.
 */
package com.torlavel.social.ui.screens.profile.card

enum class IdentityCardBeamMultiplier {

    BREATHE,

    SPIKE,

    SPIKE2,

    INVERSE_SPIKE,

    INVERSE_SPIKE2,

    TRAVEL_WIDTH;

}
