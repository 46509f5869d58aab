/*
 * Renders one row of the mention picker's lazy list for the candidate at a given index: a circular
 * avatar beside the nickname, with each match of the current search query colored. Rows near the
 * end of the loaded candidates start loading the next page while more remain. A click builds a
 * MomentMentionSelectAndClose from the constructor's handlers and runs it.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.viewmodel.status.MomentMentionCandidate
import com.torlavel.social.viewmodel.status.MomentMentionPickerState
import com.torlavel.social.viewmodel.status.StatusInputAction

/**
 * Holds everything a row needs, so the list can call invoke(index) for each item; items is indexed
 * directly, so index must lie within it.
 */
internal class MomentMentionPickerItemContent(
    private val items: List<MomentMentionCandidate>,
    private val state: MomentMentionPickerState,
    private val onLoadNextPage: () -> Unit,
    private val onSelect: (MomentMentionCandidate) -> StatusInputAction,
    private val routeController: MentionPickerSelectionHandler,
    private val hideKeyboard: () -> Unit,
    private val navController: NavController,
    private val onCancelPending: (Boolean) -> Unit
) {
    /**
     * Runs as an extension on LazyItemScope, so it is called from a lazy list's item content.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val candidate = items[index]
        // This is the prefetch window: with 20 candidates lastIndex is 19, so indices 17, 18 and
        // 19 start a load, but only while state.hasMore is true.
        if (index >= state.candidates.lastIndex - 2 && state.hasMore) {
            // Because the effect is keyed on the user id and the cursor, the load runs once per
            // row and page. A new nextCursor relaunches it, while recomposition with the same keys
            // does not.
            LaunchedEffect(candidate.userId, state.nextCursor) { onLoadNextPage() }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(76.dp)
                .testTag("moment_mention_candidate_${candidate.userId}")
                .combinedClickableWithoutDoubleClick(
                    onClick = {
                        MomentMentionSelectAndClose(
                            onSelect = onSelect,
                            candidate = candidate,
                            routeController = routeController,
                            hideKeyboard = hideKeyboard,
                            navController = navController,
                            onCancelPending = onCancelPending
                        ).invoke()
                    }
                )
                .padding(start = 20.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The default avatar is shown both while the image loads and when it fails; a null
            // contentDescription leaves the picture unannounced by accessibility services.
            AsyncImage(
                model = candidate.avatarUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.08f)),
                placeholder = painterResource(R.drawable.ic_default_user_avatar),
                error = painterResource(R.drawable.ic_default_user_avatar)
            )
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = buildAnnotatedString {
                    val nickname = candidate.nickname
                    // The query is trimmed before matching, so a query made only of spaces
                    // highlights nothing.
                    val query = state.query.trim().toString()
                    append(nickname)
                    // Highlight every occurrence of the trimmed query inside the nickname
                    if (query.isNotEmpty() && nickname.isNotEmpty()) {
                        var start = 0
                        // The loop stops once the remaining text is shorter than the query, and it
                        // never starts when the query is longer than the nickname.
                        while (start <= nickname.length - query.length) {
                            // indexOf is case-sensitive here, so only matches with the same case
                            // are colored.
                            val index = nickname.indexOf(query, startIndex = start)
                            if (index < 0) break
                            addStyle(
                                SpanStyle(color = DesignTokens.searchMatchColor),
                                index,
                                index + query.length
                            )
                            // Resuming after the match keeps matches from overlapping: in "anana"
                            // with query "ana", only 0 to 3 is colored, since start becomes 3 and
                            // the bound is 2.
                            start = index + query.length
                        }
                    }
                },
                color = Color.White.copy(alpha = 0.92f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
