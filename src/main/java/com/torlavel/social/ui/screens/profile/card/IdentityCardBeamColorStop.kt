/*
 * Plain value pairing a position and alpha with a packed ARGB color Int.
 */
package com.torlavel.social.ui.screens.profile.card

data class IdentityCardBeamColorStop(
  val position: Float,
  val alpha: Float,
  val colorArgb: Int,
)
