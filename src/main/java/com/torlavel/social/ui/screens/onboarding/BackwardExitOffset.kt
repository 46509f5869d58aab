/*
 * Gives the final x offset, one width right, for backward exit.
 */
package com.torlavel.social.ui.screens.onboarding

internal fun backwardExitOffset(w: Int) = w
