/*
 * Renders the body of an animated step transition: for each step handed in, it reads the latest
 * onboarding state and composes the matching step screen against the supplied composer. Every
 * branch wraps its content in its own start/end replaceable group pair, and trace events bracket
 * the whole body while a trace is running. The avatar and more-info steps receive a cached wrapper
 * around the photo picker callback.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.torlavel.social.viewmodel.onboarding.OnboardingUiState
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel
import com.torlavel.social.viewmodel.onboarding.UserInfoStep

/**
 * State is kept as a State holder rather than a plain value, so each invocation can read the
 * newest onboarding state.
 */
internal class AnimatedStepContent(
    val viewModel: OnboardingViewModel,
    val photoPickerLauncher: () -> Unit,
    val navController: NavController,
    val uiStateDelegate: State<OnboardingUiState>,
) : (AnimatedContentScope, UserInfoStep, Composer, Int) -> Unit {
    override fun invoke(
        scope: AnimatedContentScope,
        step: UserInfoStep,
        composer: Composer,
        changed: Int,
    ) {
        // Opens a named trace section only while tracing is active; the matching end is at the
        // bottom.
        if (isTraceInProgress()) {
            traceEventStart(
                1915544181,
                changed,
                -1,
                "com.torlavel.social.ui.screens.onboarding.OnBoardingUserInfoSetupScreen.<anonymous>.<anonymous> (OnBoardingUserInfoSetupScreen.kt:267)"
            )
        }
        // Read on every invocation, so the step screen gets the state current at this composition,
        // not one captured when this object was built.
        val onboardingUi = uiStateDelegate.value
        when (step) {
            UserInfoStep.GENDER -> {
                // Each branch uses its own group key, so when the step changes the composer drops
                // the old step's remembered slots instead of reusing them for a different screen.
                composer.startReplaceableGroup(678730314)
                StepGender(
                    uiState = onboardingUi,
                    viewModel = viewModel,
                    composer = composer,
                    changed = 72
                )
                composer.endReplaceableGroup()
            }

            UserInfoStep.BIRTHDAY -> {
                composer.startReplaceableGroup(678730386)
                StepBirthday(
                    uiState = onboardingUi,
                    viewModel = viewModel,
                    composer = composer,
                    changed = 72
                )
                composer.endReplaceableGroup()
            }

            UserInfoStep.NICKNAME -> {
                composer.startReplaceableGroup(678730460)
                stepNickname(
                    uiState = onboardingUi,
                    viewModel = viewModel,
                    composer = composer,
                    changed = 72
                )
                composer.endReplaceableGroup()
            }

            UserInfoStep.AVATAR -> {
                composer.startReplaceableGroup(678730532)
                // The picker callback is wrapped and cached on the composer; the wrapper is
                // rebuilt only when the composer sees photoPickerLauncher change, so the step gets
                // the same lambda across recompositions.
                StepAvatar(
                    uiState = onboardingUi,
                    onPickAvatar = composer.cache(composer.changed(photoPickerLauncher)) {
                        { photoPickerLauncher() }
                    },
                    composer = composer,
                    changed = 8
                )
                composer.endReplaceableGroup()
            }

            UserInfoStep.MORE_INFO -> {
                composer.startReplaceableGroup(678730657)
                // Uses the same cached picker wrapper as the avatar step, and also receives the
                // navigation controller.
                stepMoreInfo(
                    navController = navController,
                    uiState = onboardingUi,
                    viewModel = viewModel,
                    onPickAvatar = composer.cache(composer.changed(photoPickerLauncher)) {
                        { photoPickerLauncher() }
                    },
                    composer = composer,
                    changed = 584
                )
                composer.endReplaceableGroup()
            }

            else -> {
                // Steps not listed above render nothing, but still open and close a group so every
                // branch leaves the same group structure.
                composer.startReplaceableGroup(678730780)
                composer.endReplaceableGroup()
            }
        }
        // Closes the trace section opened at the top of this call.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
