/*
 * Declares the scenes of the mine tab; REFERRAL_NEW_CODES is its only value.
 */
package com.torlavel.social.ui.navigation.minetab

enum class SelviToScene {
    REFERRAL_NEW_CODES
}
