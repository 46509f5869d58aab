/*
 * Keeps the demand editor's state in one StateFlow that the UI observes and changes through the
 * on-methods. On creation it seeds the text field from the cached user profile and loads suggested
 * demands from the repository. Saving sends the trimmed text as a profile update, mirrors it into
 * the local profile on success and sets saveSuccess, which stays true until resetSuccessStatus
 * clears it. Failures reset the progress flags and show a toast.
 */
package com.torlavel.social.viewmodel

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.model.UpdateUserProfileRequest
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RecommendDemandViewModel(
    private val repository: SocialRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(DemandUiState())
    val uiState: StateFlow<DemandUiState> = _uiState.asStateFlow()

    fun resetSuccessStatus() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    fun onValueChange(content: TextFieldValue) {
        _uiState.update { it.copy(content = content) }
    }

    /**
     * Replaces the whole text with the chosen suggestion and puts the cursor after its last
     * character, so "abc" gets TextRange(3).
     */
    fun onDemandSelected(demand: String) {
        _uiState.update {
            it.copy(
                content = TextFieldValue(
                    text = demand,
                    selection = TextRange(demand.length)
                )
            )
        }
    }

    fun onUpdateContent() {
        viewModelScope.launch {
            // The text is read before isSaving is raised; only trailing whitespace is dropped, so
            // " hi  " is saved as " hi".
            val content = _uiState.value.content.text.trimEnd()

            _uiState.update { it.copy(isSaving = true) }

            val result = repository.updateUserProfile(
                UpdateUserProfileRequest(demand = content)
            )

            result.onSuccess {
                // Keep the locally cached profile in sync with the saved demand
                repository.executeInAppScope {
                    // Does nothing when no profile is cached; the cached copy keeps every field
                    // except demand and is stored as a non-guest profile.
                    repository.getCurrentUserProfile().value?.let { oldUser ->
                        repository.updateLocalProfile(oldUser.copy(demand = content), isGuest = false)
                    }
                }

                _uiState.update { it.copy(isSaving = false, saveSuccess = true) }
                InteractionUiHelper.showToastResId(R.string.update_success, this)
            }.onFailure { e ->
                // Code 20004: the server rejected the content as unsafe
                if (e is ServiceException && e.code == 20004) {
                    InteractionUiHelper.showToastResId(R.string.content_unsafe_need_update, this)
                } else {
                    InteractionUiHelper.showToastResId(R.string.network_error, this)
                }
                // isSaving is cleared on both failure paths, while saveSuccess is left as it was.
                _uiState.update { it.copy(isSaving = false) }
            }
        }
    }

    init {
        viewModelScope.launch {
            // Reads the profile's current value once, so later profile changes do not refresh the
            // field; a null profile or demand leaves the empty default.
            repository.getCurrentUserProfile().value?.demand?.let { currentDemand ->
                _uiState.update {
                    it.copy(
                        content = TextFieldValue(
                            text = currentDemand,
                            selection = TextRange(currentDemand.length)
                        )
                    )
                }
            }
        }
        // Starts without waiting for the seeding coroutine above; each coroutine changes only its
        // own fields through update.
        loadDemands()
    }

    private fun loadDemands() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            val result = repository.getRecommendDemands()
            // On failure isLoading is reset, demands stays null and a network error toast is
            // shown.
            if (result.isSuccess) {
                // Cannot throw here because isSuccess was checked first.
                val resp = result.getOrThrow()
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        demands = resp.demands
                    )
                }
            } else {
                _uiState.update { it.copy(isLoading = false) }
                InteractionUiHelper.showToastResId(R.string.network_error, this)
            }
        }
    }
}
