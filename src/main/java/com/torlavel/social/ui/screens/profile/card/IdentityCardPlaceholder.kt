/*
 * Declares an internal object that has no members.
 */
package com.torlavel.social.ui.screens.profile.card

internal object IdentityCardPlaceholder
