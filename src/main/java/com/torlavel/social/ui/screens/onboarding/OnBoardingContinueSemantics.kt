/*
 * Sets the fixed accessibility description read out for the onboarding user info continue button.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal fun SemanticsPropertyReceiver.onBoardingContinueSemantics() {
                            contentDescription = "Onboarding user info continue button"
                        }
