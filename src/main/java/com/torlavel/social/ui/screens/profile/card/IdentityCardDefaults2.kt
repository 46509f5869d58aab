/*
 * Declares an empty singleton object with no members.
 */
package com.torlavel.social.ui.screens.profile.card

object IdentityCardDefaults2
