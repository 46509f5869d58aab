/*
 * Gives the final x offset, one width left, for forward exit.
 */
package com.torlavel.social.ui.screens.onboarding

internal fun forwardExitOffset(w: Int) = -w
