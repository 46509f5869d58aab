/*
 * Immutable teen-mode screen state whose defaults are step NONE, empty passwords and no
 * processing.
 */
package com.torlavel.social.viewmodel.teenmode

data class TeenModeUiState(
    val currentStep: TeenModeStep = TeenModeStep.NONE,
    val inputPwd: String = "",
    val firstPwd: String = "",
    val isProcessing: Boolean = false,
)
