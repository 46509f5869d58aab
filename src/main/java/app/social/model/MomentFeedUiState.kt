/*
 * Holds the immutable screen state of the moment feed: filter, load phase, cards, red-dot state,
 * paging cursor, refresh timestamps and counters, and per-moment expansion, draft and
 * dispatch-status collections keyed by moment id.
 */
package app.social.model

import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedLoadPhase

/**
 * Every field has a default, so MomentFeedUiState() is an empty AddedTara feed in the Content
 * phase with no further pages.
 */
data class MomentFeedUiState(
  val filter: MomentFeedFilter = MomentFeedFilter.AddedTara,
  val loadPhase: MomentFeedLoadPhase = MomentFeedLoadPhase.Content,
  val cards: List<MomentFeedCardUiModel> = emptyList(),
  val redDot: MomentFeedRedDotState = MomentFeedRedDotState(),
  val nextCursor: String? = null,
  val hasMore: Boolean = false,
  val lastRefreshAt: Long = 0L,
  val lastEnterAt: Long = 0L,
  val errorMessage: String? = null,
  val scrollToTopToken: Int = 0,
  val autoRefreshToken: Int = 0,
  val manualRefreshCount: Int = 0,
  val manualRefreshWindowStartMs: Long = 0L,
  val showDesignToast: Boolean = false,
  val expandedDispatchMomentId: String? = null,
  val expandedTextMomentIds: Set<String> = emptySet(),
  val expandedMomentThreadIds: Set<String> = emptySet(),
  val dispatchDraftByMomentId: Map<String, String> = emptyMap(),
  val dispatchingMomentIds: Set<String> = emptySet(),
  val manualDispatchingMomentIds: Set<String> = emptySet(),
  val failedDispatchMomentIds: Set<String> = emptySet(),
)
