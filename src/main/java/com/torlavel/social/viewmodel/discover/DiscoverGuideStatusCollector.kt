/*
 * Handles each framework config in two passes. The first sets the auto-connect confirm flag and
 * clears any pending auto-connect start when the confirm is hidden. The second picks the discover
 * guide step from a per-user datastore int and writes it into the model's feed state.
 */
package com.torlavel.social.viewmodel.discover

import androidx.datastore.preferences.core.intPreferencesKey
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.ui.screens.discover.DiscoverGuideStep
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import logging.TaraLogger

/**
 * Applies the novice-guide status from the app framework config: toggles the auto-connect guide confirm
 * and resumes the discover guide from the step stored for the current user.
 */
internal class DiscoverGuideStatusCollector(
  private val model: DiscoverViewModel,
) : FlowCollector<GetAppFrameworkConfigResp?> {
    suspend override fun emit(value: GetAppFrameworkConfigResp?) {
      val autoConnectStatus = value?.noviceGuideStatus?.firstOrNull { status ->
        status.type == NoviceGuideType.AutoConnect.value
      }
      // Shown only when an unfinished AutoConnect entry exists and no finish request is in flight
      // or waiting for a retry; a null config yields false.
      model.shouldShowAutoConnectGuideConfirm = autoConnectStatus != null &&
        !autoConnectStatus.finished &&
        !model.shouldRetryAutoConnectGuideFinish &&
        !model.autoConnectGuideFinishRequestInFlight

      model._userFeedsState.update { it.copy(showAutoConnectGuideConfirm = model.shouldShowAutoConnectGuideConfirm) }
      // Both the field and the just-updated state must be false, so a pending start request is
      // dropped only once the confirm is gone.
      if (!model.shouldShowAutoConnectGuideConfirm && !model._userFeedsState.value.showAutoConnectGuideConfirm) {
        model.pendingAutoConnectStartRequest = null
        model._userFeedsState.update { it.copy(hasPendingAutoConnectStartRequest = false) }
      }

      if (value == null) {
        return
      }

      val status = value?.noviceGuideStatus ?: return
      val match = status.firstOrNull { guideStatusItem ->
        guideStatusItem.type == NoviceGuideType.DISCOVER.value
      } ?: return
      if (match.finished) {
        return
      }
      val appContext = model.context
      // The key is suffixed with the user ID, so each user keeps a separate step; a missing value
      // defaults to 0.
      val finishedStep = appContext.getTaraDataStore().mapDistinct(intPreferencesKey("discover_guide_step${model.repository.getUserId()}"), 0).first()
      TaraLogger.log("DiscoverGuide", "checkIfNeedToShowGuide: finishedStep=$finishedStep")
      // The stored value is the last finished step, e.g. the SLIDING_LEFT step value moves on to
      // TAP_CHAT, and any unrecognised value ends the guide.
      val nextStep = when (finishedStep) {
        0 -> DiscoverGuideStep.SLIDING_LEFT

        DiscoverGuideStep.SLIDING_LEFT.step -> {
          DiscoverGuideStep.TAP_CHAT
        }

        DiscoverGuideStep.TAP_CHAT.step -> {
          DiscoverGuideStep.FINISHED
        }

        else -> {
          DiscoverGuideStep.FINISHED
        }
      }
      model._userFeedsState.update { feedState ->
        feedState.copy(
          guideStep = nextStep,
        )
      }
    }
}
