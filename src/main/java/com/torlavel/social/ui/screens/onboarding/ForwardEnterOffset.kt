/*
 * Gives the starting x offset, one width right, for forward entry.
 */
package com.torlavel.social.ui.screens.onboarding

internal fun forwardEnterOffset(w: Int) = w
