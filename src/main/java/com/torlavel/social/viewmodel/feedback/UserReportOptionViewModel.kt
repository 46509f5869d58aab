/*
 * Loads report options once when the model is created and exposes them, with a loading flag,
 * through a StateFlow. Route arguments are read from the saved state at construction, then init
 * sets loading and launches the repository call in viewModelScope; success fills the options,
 * while failure ends loading and shows a network-error toast.
 */
package com.torlavel.social.viewmodel.feedback

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.ui.navigation.UserReportOptionRoute
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

class UserReportOptionViewModel(
    private val repository: SocialRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val _uiState = MutableStateFlow(ReportListUiState())
    val uiState: StateFlow<ReportListUiState> = _uiState.asStateFlow()
    /**
     * Must stay above reportScene and entryId, which read from it during property initialization.
     */
    val args: UserReportOptionRoute = savedStateHandle.toRoute<UserReportOptionRoute>()
    val reportScene: Int = args.reportScene
    val entryId: String = args.entryId

    init {
        AppLogger.log("UserReportOptionViewModel", "reportScene= $reportScene entryId= $entryId")
        // Set before launching so collectors see loading before the request finishes.
        _uiState.update { it.copy(isLoading = true) }
        getReportOptionList()
    }

    private fun getReportOptionList() {
        viewModelScope.launch {
            repository.getReportOptionList().apply {
                this.onSuccess {
                    _uiState.update { uiState-> uiState.copy(isLoading = false, reportOptions = it.reportOptions) }
                }
                // On failure the options already in state are kept; only the loading flag changes.
                if (this.exceptionOrNull() != null) {
                    _uiState.update { uiState-> uiState.copy(isLoading = false, reportOptions = uiState.reportOptions) }
                    InteractionUiHelper.showToastResId(R.string.network_error, this@launch)
                }
            }
        }
    }


}
