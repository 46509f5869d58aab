/*
 * Drives a search-by-number screen: typed input updates the UI state, searchTara runs one lookup
 * at a time, and a non-blank user id found is emitted on resolvedUserTrigger with the token and
 * query it answered. Every input change, external reset or new search bumps the token in
 * requestGate and stores the trimmed query, so a reply that lands after either has moved on is
 * dropped. Collectors can recheck an emitted user with isCurrentResolution before acting on it.
 * The signed-in profile from the data source is mirrored into uiState while the view model lives.
 */
package com.torlavel.social.viewmodel.search

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.exception.ServiceException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SearchTaraViewModel(
    private val dataSource: SearchTaraDataSource,
    private val statisticTracker: SearchTaraNumberListener
) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchTaraUiState())
    val uiState: StateFlow<SearchTaraUiState> = _uiState.asStateFlow()
    /**
     * With no replay or buffer, an emission made while nothing collects is lost, and emit waits
     * for any active collectors to take it.
     */
    private val _resolvedUserTrigger = MutableSharedFlow<SearchResolvedUser>()
    val resolvedUserTrigger: SharedFlow<SearchResolvedUser> = _resolvedUserTrigger.asSharedFlow()
    private val requestGate = RequestGate()
    /**
     * Last raw text given from outside or to searchTara; lets onExternalInputChanged skip repeats
     * of the same text.
     */
    private var externalInputSnapshot: String = ""
    private var searchJob: Job? = null

    init {
        viewModelScope.launch {
            dataSource.currentUserProfile.collect { profile ->
                _uiState.update { it.copy(userProfile = profile) }
            }
        }
    }

    /**
     * Cancels the running lookup and bumps the token, so any reply already in flight fails
     * isCurrentRequest; UI flags are cleared but the typed text is kept.
     */
    private fun invalidateRequest(query: String) {
        searchJob?.cancel()
        searchJob = null
        // Locking the gate itself shares the monitor of the @Synchronized isCurrentRequest, so a
        // check never sees a new token paired with the old query.
        synchronized(requestGate) {
            requestGate.requestToken++
            requestGate.normalizedQuery = query.trim()
        }
        _uiState.update {
            it.copy(
                loading = false,
                noResult = false,
                failureMessage = null
            )
        }
    }

    /**
     * Clearing the snapshot makes the next external text count as a change even if it repeats the
     * old one.
     */
    fun invalidateExternalRequest() {
        externalInputSnapshot = ""
        invalidateRequest("")
    }

    /**
     * For example, a user emitted under token 5 stops counting once any input change or search
     * raises the token to 6.
     */
    fun isCurrentResolution(resolved: SearchResolvedUser): Boolean {
        return synchronized(requestGate) {
            resolved.requestToken == requestGate.requestToken &&
                    resolved.resolvedQuery == requestGate.normalizedQuery
        }
    }

    override fun onCleared() {
        invalidateExternalRequest()
        super.onCleared()
    }

    /**
     * Repeating the same raw text keeps a running lookup alive instead of restarting invalidation.
     */
    fun onExternalInputChanged(rawInput: String) {
        if (rawInput == externalInputSnapshot) {
            return
        }
        externalInputSnapshot = rawInput
        invalidateRequest(rawInput)
    }

    fun onInputChange(newValue: TextFieldValue) {
        // Selection or composition changes keep the same text, so they leave the request, loading
        // and error state untouched; only a text change invalidates.
        val textChanged = newValue.text != _uiState.value.inputTextFieldValue.text
        val noResult = if (textChanged) {
            searchJob?.cancel()
            searchJob = null
            synchronized(requestGate) {
                requestGate.requestToken++
                requestGate.normalizedQuery = newValue.text.trim()
                false
            }
        } else {
            _uiState.value.noResult
        }
        _uiState.update {
            it.copy(
                inputTextFieldValue = newValue,
                loading = if (textChanged) false else it.loading,
                noResult = noResult,
                failureMessage = if (textChanged) null else it.failureMessage
            )
        }
    }

    fun searchTara() {
        searchTara(_uiState.value.inputTextFieldValue.text)
    }

    /**
     * The snapshot is recorded even on early return, so a later onExternalInputChanged with this
     * text is ignored.
     */
    fun searchTara(rawInputSnapshot: String) {
        externalInputSnapshot = rawInputSnapshot
        val query = rawInputSnapshot.trim()
        // Since every invalidation clears loading, new text can be searched at once while a stale
        // lookup is still cancelling.
        if (query.isEmpty() || _uiState.value.loading) {
            return
        }

        // The request captures the token and query it was issued under, to be matched against the
        // gate when the reply arrives.
        val request = synchronized(requestGate) {
            requestGate.requestToken++
            val normalizedQuery = query.trim()
            requestGate.normalizedQuery = normalizedQuery
            SearchTaraRequest(
                normalizedQuery = normalizedQuery,
                token = requestGate.requestToken
            )
        }

        _uiState.update { it.copy(loading = true, noResult = false, failureMessage = null) }
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            dataSource.fetchUserProfileByTaraNum(query).onSuccess { resp ->
                if (requestGate.isCurrentRequest(request)) {
                    _uiState.update { it.copy(loading = false) }
                    // A blank id clears loading without setting noResult or emitting anything.
                    resp.userProfile.userID.takeIf { it.isNotBlank() }?.let { userID ->
                        _resolvedUserTrigger.emit(
                            SearchResolvedUser(
                                resolvedQuery = request.normalizedQuery,
                                requestToken = request.token,
                                userId = userID
                            )
                        )
                    }
                }
            }.onFailure { e ->
                if (requestGate.isCurrentRequest(request)) {
                    val message = when {
                        // Service error code 10004 gets its own message; any other failure gets
                        // the generic one.
                        e is ServiceException && e.code == 10004 ->
                            "该Tara号不存在"
                        else -> "网络异常，请稍后重试"
                    }
                    _uiState.update {
                        it.copy(
                            loading = false,
                            noResult = true,
                            failureMessage = message
                        )
                    }
                }
            }
        }

        // Counted when the search is launched, before any reply, with the trimmed query.
        statisticTracker.onSearchTaraNumber(query)
    }
}
