/*
 * Renders a paged list of observation cards, with separate error, loading and empty states and an
 * editor modal on top. OsObservationPage picks one state from observations, isFirstLoading and
 * isFirstLoadError, and it asks for the first page on entry when observations is null. Two
 * coroutines ask for more pages, and both use isNearEnd. Each observation becomes a skill or title
 * card keyed by its id, and its in-flight operation is looked up in operatingMap. The type of the
 * editorSession draft decides which edit modal is shown.
 */
package com.torlavel.social.ui.screens.chat.osdetail.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.model.TaraObservationOp
import com.torlavel.social.model.TaraObservationType
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.TaraErrorWidget
import com.torlavel.social.viewmodel.osdetail.ObservationDraft
import com.torlavel.social.viewmodel.osdetail.ObservationEditorSession

import app.social.model.Skill
import app.social.model.SkillIconCategory
import app.social.model.TaraObservation

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Returns true when the last visible index is within five of the item count. Example: with 20
 * items, a last visible index of 15 gives true (15 >= 15) and 14 gives false. With nothing visible
 * the index is -1, so the result is true only when there are 4 items or fewer.
 */
private fun isNearEnd(state: LazyListState): Boolean {
    val lastVisible = state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
    val total = state.layoutInfo.totalItemsCount
    return lastVisible >= total - 5
}

/**
 * Shows a centered title and description when the loaded list has no entries.
 */
@Composable
fun EmptyObservation() {
  Column(
      modifier = Modifier.fillMaxSize(),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    Text(
        text = stringResource(R.string.os_observation_empty_title),
        style =
            TextStyle(
                color = AppColors.bubbleWhite,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
            ),
    )
    Spacer(Modifier.height(12.dp))
    Text(
        text = stringResource(R.string.os_observation_empty_desc),
        style =
            TextStyle(
                color = AppColors.textSecondary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            ),
    )
  }
}

/**
 * A null observations means nothing has loaded yet, while an empty list means a load finished with
 * no results. Cards find their pending operation by observationId in operatingMap.
 */
@Composable
fun OsObservationPage(
    observations: List<TaraObservation>?,
    agentAvatarUrl: String?,
    isFirstLoading: Boolean,
    isFirstLoadError: Boolean,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    operatingMap: Map<String, TaraObservationOp> = emptyMap(),
    skillIcons: List<SkillIconCategory> = emptyList(),
    onAction: (TaraObservationOp, String) -> Unit,
    onLoadFirstPage: () -> Unit,
    onLoadMore: () -> Unit,
    editorSession: ObservationEditorSession? = null,
    onOpenEditor: (observationId: String) -> Unit,
    onDismissEditor: () -> Unit,
    onIdentitySave: (String) -> Unit,
    onSkillSave: (Skill) -> Unit,
    onTapSkillCard: (observationId: String) -> Unit,
    onOpenCurrentUserSkillPage: () -> Unit,
) {
  // Load the first page on entry when nothing has been loaded yet.
  LaunchedEffect(Unit) {
    // Keyed on Unit, so this runs once per entry into composition and only checks the value
    // present at that moment.
    if (observations == null) {
      onLoadFirstPage()
    }
  }

  when {
    // The error widget appears only while nothing is loaded, so a list that already exists is
    // never replaced by it.
    isFirstLoadError && observations == null -> {
      TaraErrorWidget(onReplyClick = { onLoadFirstPage() })
    }
    // Because this branch comes after the error branch, a first-load error with no data shows the
    // error and not the spinner.
    observations == null || isFirstLoading -> {
      Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CommonLoading()
      }
    }
    else -> {
      // Re-create editor content per editor session.
      editorSession?.let { session ->
        key(session.sessionKey) {
          // dismissEnabled follows isSaving, so a modal cannot be closed while its save is
          // running. Any other draft type shows no modal.
          when (val draft = session.draft) {
            is ObservationDraft.Identity ->
                com.torlavel.social.ui.screens.skill.IdentityEditModal(
                    identity = draft.title,
                    onDismiss = onDismissEditor,
                    onSave = onIdentitySave,
                    isSaving = session.isSaving,
                    dismissEnabled = !session.isSaving,
                )
            is ObservationDraft.SkillDraft ->
                com.torlavel.social.ui.screens.skill.SkillEditModal(
                    skill = draft.skill,
                    allIcons = skillIcons,
                    onDismiss = onDismissEditor,
                    onSave = onSkillSave,
                    isSaving = session.isSaving,
                    dismissEnabled = !session.isSaving,
                )
            else -> Unit
          }
        }
      }

      // Returning here skips the list and both paging effects. The editor modal above has already
      // been composed, so it can still show over the empty state.
      if (observations.isEmpty()) {
        EmptyObservation()
        return
      }

      val listState = rememberLazyListState()

      // Pagination: request the next page when scrolled near the end.
      val currentIsLoadingMore = rememberUpdatedState(isLoadingMore)
      // The collector below is started once, so it reads these holders to see the latest props
      // instead of the values from the first composition.
      val currentHasMore = rememberUpdatedState(hasMore)
      val currentOnLoadMore = rememberUpdatedState(onLoadMore)
      LaunchedEffect(Unit) {
        // Only changes in the first visible index trigger a check, and distinctUntilChanged drops
        // repeated values.
        snapshotFlow { listState.firstVisibleItemIndex }
            .distinctUntilChanged()
            .collect {
              if (!currentIsLoadingMore.value && currentHasMore.value && isNearEnd(listState)) {
                currentOnLoadMore.value()
              }
            }
      }
      // After a load finishes, load again if the list grew and is still near the end.
      val lastSuccessSize = remember { mutableIntStateOf(0) }
      // Restarts whenever isLoadingMore flips, and also runs once at first composition with the
      // current value.
      LaunchedEffect(isLoadingMore) {
        if (!isLoadingMore) {
          val size = observations.size
          // This chains loads only when the list grew. Example: going from 20 to 40 items while
          // near the end requests another page, but a load that added nothing stops the chain.
          if (size > lastSuccessSize.intValue && size > 0) {
            if (hasMore && isNearEnd(listState)) onLoadMore()
          }
          // The size is recorded even when no load was requested, so the next comparison is
          // against the latest finished size.
          lastSuccessSize.intValue = size
        }
      }

      LazyColumn(
          modifier = Modifier.fillMaxSize(),
          state = listState,
          contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 80.dp),
          verticalArrangement = Arrangement.spacedBy(20.dp),
      ) {
        // Compose requires unique keys, so two observations with the same id would fail here. The
        // id keys also tie animateItem and item state to each observation.
        itemsIndexed(observations, key = { _, obs -> obs.observationId }) { _, obs ->
          if (obs.observationType == TaraObservationType.SkillSuggestion.value) {
            // observationType is compared with each enum's value string, and an observation
            // matching neither type renders no card.
            SkillObservationCard(
                modifier = Modifier.animateItem(),
                taraObservation = obs,
                agentAvatarUrl = agentAvatarUrl,
                op = operatingMap[obs.observationId],
                onAction = onAction,
                onEdit = { onOpenEditor(obs.observationId) },
                onTapSkillCard = onTapSkillCard,
            )
          } else if (obs.observationType == TaraObservationType.TitleSuggestion.value) {
            TitleObservationCard(
                modifier = Modifier.animateItem(),
                taraObservation = obs,
                agentAvatarUrl = agentAvatarUrl,
                op = operatingMap[obs.observationId],
                onAction = onAction,
                onEdit = { onOpenEditor(obs.observationId) },
                onAcceptedCardClick = onOpenCurrentUserSkillPage,
            )
          }
        }
        // The spinner is one more list item, so it adds to the item count that isNearEnd checks.
        if (isLoadingMore) {
          item { CommonLoading() }
        }
      }
    }
  }
}
