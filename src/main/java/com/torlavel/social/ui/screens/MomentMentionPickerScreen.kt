/*
 * Provides a contact search screen for picking someone to mention in a moment, with options to
 * select a contact or dismiss. The internal entry point collects the picker view model's state and
 * turns view-model methods and the keyboard and focus controllers into plain lambdas for
 * MomentMentionPickerRouteContent. The route content keeps a local TextFieldValue whose text
 * always mirrors state.query, and it forwards real text changes to onSearch. It shows a loading,
 * failure, empty-result or list body, in that priority. The cancel button, and back when the
 * keyboard is hidden, dismiss through MentionPickerSelectionHandler. The keyboard is raised after
 * a delay, and taps or user scrolls drop it again.
 */
package com.torlavel.social.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.torlavel.social.ui.components.SearchCancelButton
import com.torlavel.social.ui.components.TaraSearchField
import com.torlavel.social.utils.throttledClickable
import com.torlavel.social.viewmodel.status.MomentMentionCandidate
import com.torlavel.social.viewmodel.status.MomentMentionPickerSelectionAction
import com.torlavel.social.viewmodel.status.MomentMentionPickerState
import com.torlavel.social.viewmodel.status.MomentMentionPickerViewModel
import com.torlavel.social.viewmodel.status.StatusInputAction
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel
import kotlinx.coroutines.delay

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun MomentMentionPickerScreen(
    navController: NavController,
    updateStatusViewModel: UpdateStatusViewModel,
    pickerViewModel: MomentMentionPickerViewModel,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new state recomposes this function and the route content.
    val state by pickerViewModel.state.collectAsStateWithLifecycle()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // This is read during composition, so showing or hiding the keyboard recomposes the screen and
    // updates the back behaviour below.
    val stableIsImeVisible = WindowInsets.isImeVisible
    val stableOnSearch: (String) -> Unit = pickerViewModel::search
    val stableOnRetry = pickerViewModel::retry
    val stableLoadNextPage = pickerViewModel::loadNextPage
    val stableOnSelectMention = updateStatusViewModel::selectMention
    // The Boolean is passed straight through; dismiss in the route content always calls this with
    // true.
    val stableCancelMentionSelection: (Boolean) -> Unit = { updateStatusViewModel.cancelMentionSelection(it) }
    // Remembered against the controller, so the lambda stays the same object across
    // recompositions; nestedScrollConnection and pointerInput are keyed on it. A null controller
    // makes the call a no-op.
    val stableHideKeyboard = remember<() -> Unit>(keyboardController) { { keyboardController?.hide() } }
    val stableShowKeyboard = remember<() -> Unit>(keyboardController) { { keyboardController?.show() } }
    // force = true clears focus even when the focused node would otherwise refuse to release it.
    val stableClearFocus = { focusManager.clearFocus(force = true) }
    MomentMentionPickerRouteContent(
        navController = navController,
        state = state,
        onSearch = stableOnSearch,
        onRetry = stableOnRetry,
        onLoadNextPage = stableLoadNextPage,
        onSelect = stableOnSelectMention,
        onCancelPending = stableCancelMentionSelection,
        hideKeyboard = stableHideKeyboard,
        showKeyboard = stableShowKeyboard,
        clearFocus = stableClearFocus,
        isImeVisible = stableIsImeVisible,
    )
}

@Composable
fun MomentMentionPickerRouteContent(
    navController: NavController,
    state: MomentMentionPickerState,
    onSearch: (String) -> Unit,
    onRetry: () -> Unit,
    onLoadNextPage: () -> Unit,
    onSelect: (MomentMentionCandidate) -> StatusInputAction,
    onCancelPending: (Boolean) -> Unit,
    hideKeyboard: () -> Unit,
    showKeyboard: () -> Unit,
    clearFocus: () -> Unit,
    isImeVisible: Boolean,
    initialFocusDelayMillis: Long = 600L,
) {
    val focusRequester = remember { FocusRequester() }
    // One handler instance survives recomposition and is shared between dismiss and every list
    // row.
    val handler = remember { MentionPickerSelectionHandler() }
    // A fresh list state is created only when the query flips between blank and non-blank. The
    // list therefore jumps to the top when a search starts or is cleared, but keeps its scroll
    // position while the user refines a non-blank query.
    val listState = key(state.query.isBlank()) { rememberLazyListState() }
    // Drops focus and the keyboard as soon as the user scrolls the list.
    val nestedScrollConnection = remember(clearFocus, hideKeyboard) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Only vertical deltas from the user's own drag count; flings and programmatic
                // scrolls leave focus alone.
                if (source == NestedScrollSource.UserInput && available.y != 0f) {
                    clearFocus()
                    hideKeyboard()
                }
                // Nothing is consumed, so the list still scrolls by the full amount.
                return Offset.Zero
            }
        }
    }
    // There is no remember key, so selection and composition survive recomposition; only the
    // initial text comes from state.query.
    var searchFieldValue by remember {
        mutableStateOf(TextFieldValue(text = state.query))
    }
    // The text always comes from the view model's query, while the cursor and composition come
    // from the local value. TextFieldValue clamps the selection to the new text. For example,
    // local "abcd" with the cursor at 4 against query "ab" yields the cursor at 2.
    val syncedSearchFieldValue = searchFieldValue.copy(text = state.query)
    // Runs after every successful composition and writes back only when clamping changed the
    // selection or composition, so the local value never keeps a cursor beyond the text.
    SideEffect {
        if (
            syncedSearchFieldValue.selection != searchFieldValue.selection ||
            syncedSearchFieldValue.composition != searchFieldValue.composition
        ) {
            searchFieldValue = syncedSearchFieldValue
        }
    }

    // Back and the cancel button share this one path: the handler gets callbacks to hide the
    // keyboard, cancel the pending mention with true, and pop the back stack.
    fun dismiss() {
        handler.handleSelectionAction(
            action = MomentMentionPickerSelectionAction.Dismiss,
            hideKeyboard = hideKeyboard,
            cancelPending = { onCancelPending(true) },
            popBackStack = { navController.popBackStack() },
        )
    }

    BackHandler {
        // With the keyboard open, the first back press only closes it and a second press
        // dismisses.
        when (if (isImeVisible) MomentMentionBackAction.HideIme else MomentMentionBackAction.Dismiss) {
            MomentMentionBackAction.HideIme -> {
                clearFocus()
                hideKeyboard()
            }
            MomentMentionBackAction.Dismiss -> dismiss()
            else -> Unit
        }
    }

    // Keyed on Unit, so it runs once per entry into composition. After the default 600 ms it
    // focuses the search field and shows the keyboard. Leaving the screen earlier cancels it
    // inside the delay.
    LaunchedEffect(Unit) {
        delay(initialFocusDelayMillis)
        focusRequester.requestFocus()
        showKeyboard()
    }

    // The insets paddings keep content clear of the system bars and the keyboard. Taps that
    // children don't consume clear focus and hide the keyboard; pointerInput restarts when either
    // lambda changes.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF111111))
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding()
            .padding(top = 16.dp)
            .pointerInput(clearFocus, hideKeyboard) {
                detectTapGestures(onTap = {
                    clearFocus()
                    hideKeyboard()
                })
            }
            .testTag("moment_mention_picker"),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            TaraSearchField(
                value = syncedSearchFieldValue,
                onValueChange = { updatedValue: TextFieldValue ->
                    searchFieldValue = updatedValue
                    val query = updatedValue.text
                    if (query != state.query) {
                        // Storing the local value first keeps cursor moves. A search fires only
                        // when the text really differs from state.query, so selection-only changes
                        // never trigger one.
                        onSearch(query)
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequester)
                    .testTag("moment_mention_search"),
                placeholder = "搜索联系人",
            )
            // Takes the same dismissal path as back with the keyboard hidden.
            SearchCancelButton(
                onClick = {
                    dismiss()
                },
            )
        }

        Spacer(modifier = Modifier.height(20.dp))

        // Order decides precedence: loading wins over failure, and failure wins over the
        // empty-result message. A blank query with no candidates falls through to the list.
        when {
            state.loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = Color.White)
                }
            }

            state.failed -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "加载失败，点击重试",
                        color = Color.White.copy(alpha = 0.6f),
                        modifier = Modifier.throttledClickable(onClick = onRetry),
                    )
                }
            }

            // The "no results" text appears only for a non-blank query; a blank query with no
            // candidates shows an empty list instead.
            state.query.isNotBlank() && state.candidates.isEmpty() -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "没有搜到相关的内容",
                        color = Color.White.copy(alpha = 0.4f),
                        fontSize = 15.sp,
                    )
                }
            }

            else -> {
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .nestedScroll(nestedScrollConnection),
                ) {
                    val itemContent = MomentMentionPickerItemContent(
                        items = state.candidates,
                        state = state,
                        onLoadNextPage = onLoadNextPage,
                        onSelect = onSelect,
                        routeController = handler,
                        hideKeyboard = hideKeyboard,
                        navController = navController,
                        onCancelPending = onCancelPending,
                    )
                    // Rows are keyed by userId so they keep identity as pages are appended.
                    // LazyColumn requires unique keys, so a userId repeated across pages throws.
                    items(
                        count = state.candidates.size,
                        key = { index -> state.candidates[index].userId },
                    ) { index ->
                        with(itemContent) { invoke(index) }
                    }

                    // This footer follows the candidates; it and the retry footer can both show if
                    // both flags are set.
                    if (state.appending) {
                        item(key = "mention_append_loading") {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 10.dp),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(20.dp),
                                    color = Color.White,
                                    strokeWidth = 2.dp,
                                )
                            }
                        }
                    }
                    // Uses the same onRetry as the full-page failure.
                    if (state.appendFailed) {
                        item(key = "mention_append_retry") {
                            Text(
                                text = "加载失败，点击重试",
                                color = Color.White.copy(alpha = 0.6f),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .throttledClickable(onClick = onRetry)
                                    .padding(vertical = 12.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}
