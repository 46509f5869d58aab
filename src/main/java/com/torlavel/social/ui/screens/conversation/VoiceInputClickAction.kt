/*
 * Handles a tap on the voice input button. While voice listening is active, the tap just toggles
 * voice input. With microphone permission granted, it gives haptic feedback, requests input focus
 * and toggles voice input. Otherwise it flags a pending start and either requests the permission
 * or, when no prompt is expected, shows a settings dialog.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.isGranted
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

private class VoiceInputClickAction(
  private val viewModel: ConversationDetailViewModel,
  private val recordAudioPermission: PermissionState,
  private val haptic: HapticFeedback,
  private val volcVoiceListening: State<Boolean>,
  private val inputFocusRequestToken: MutableState<Int?>,
  private val pendingStartVoice: MutableState<Boolean>,
  private val hasRequestedMicPermission: MutableState<Boolean>,
  private val showMicSettingsDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    // While listening, there is no permission check, haptic feedback or focus request.
    if (volcVoiceListening.value) {
      viewModel.toggleVolcVoiceInput()
      return
    }
    if (recordAudioPermission.status.isGranted) {
      haptic.performHapticFeedback(HapticFeedbackType.LongPress)
      inputFocusRequestToken.value = (inputFocusRequestToken.value ?: 0) + 1
      viewModel.toggleVolcVoiceInput()
      return
    }
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    // Flags that a start was asked for while permission was missing; it is reset below if the
    // settings dialog is shown instead.
    pendingStartVoice.value = true
    when (val status = recordAudioPermission.status) {
      PermissionStatus.Granted -> viewModel.toggleVolcVoiceInput()
      is PermissionStatus.Denied -> {
        when {
          // The first denied tap requests permission without looking at the rationale flag.
          // Setting hasRequestedMicPermission keeps later taps out of this branch.
          !hasRequestedMicPermission.value -> {
            hasRequestedMicPermission.value = true
            recordAudioPermission.launchPermissionRequest()
          }

          // After the first request, asking again happens only while the platform reports that a
          // rationale should be shown.
          status.shouldShowRationale -> recordAudioPermission.launchPermissionRequest()

          else -> {
            // Otherwise the pending start is dropped, and the user is sent to the settings dialog.
            pendingStartVoice.value = false
            showMicSettingsDialog.value = true
          }
        }
      }
    }
  }
}
