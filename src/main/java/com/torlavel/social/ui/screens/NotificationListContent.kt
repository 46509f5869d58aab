/*
 * Adds notification rows and then one footer item to a lazy list. Each row is keyed by a string
 * built from its sender, action and creation time. A tap on a row's profile opens the user profile
 * route, and a tap on its body goes to the view model. The footer reads the paging state and shows
 * a spinner, a retry button or an end-of-list tip.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.manager.PagingState
import com.torlavel.social.theme.TextTertiary
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.viewmodel.interaction.InteractionNotificationRowUiModel
import com.torlavel.social.viewmodel.interaction.InteractionViewModel

private fun LazyListScope.notificationListContent(
    notifications: State<List<InteractionNotificationRowUiModel>?>,
    navController: NavController,
    viewModel: InteractionViewModel,
    uiState: State<PagingState>,
) {
    // The state is read once, so the row count, the keys and the click lambdas all index the same
    // list; a null list gives zero rows, and only the footer is shown.
    val notificationSnapshot = notifications.value
    val notificationRows = notificationSnapshot ?: emptyList()
    items(
        count = notificationRows.size,
        key = { index -> notificationRows[index].stableKey() },
        contentType = { null }
    ) { index ->
        InteractionNotificationItem(
            notification = notificationRows[index],
            onProfileClick = navController.notificationNavigation(),
            onBodyClick = { viewModel.openNotificationTarget(notificationRows[index]) }
        )
    }

    // Footer: paging progress, retry after a failed page, or the end-of-list tip
    item {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The branches are checked in order, so loading takes priority over an error, and the
            // tip shows only when neither applies; if more pages remain and nothing is loading or
            // failed, the footer column stays empty.
            when {
                uiState.value.isLoadingMore -> {
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp)
                    )
                }

                uiState.value.isMoreError -> {
                    TaraMiddleButton(
                        text = stringResource(R.string.common_retry),
                        modifier = Modifier.width(112.dp),
                        onClick = { viewModel.loadMoreNotifications() }
                    )
                }

                !uiState.value.hasMore -> {
                    Text(
                        text = stringResource(R.string.interaction_all_interactions_tip),
                        color = TextTertiary,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * Function object that holds the controller, so a row's profile callback can be passed around as a
 * plain (String) -> Unit.
 */
private class NavControllerNotificationNavigation(
    private val navController: NavController
) : (String) -> Unit {
    override fun invoke(userId: String) = navController.navigate(UserProfileRoute(userId))
}

private fun NavController.notificationNavigation(): (String) -> Unit =
    NavControllerNotificationNavigation(this)

// Builds the LazyColumn item key from sender, action and creation time
private fun InteractionNotificationRowUiModel.stableKey(): String {
    // The user id is preferred; a blank id falls back to the nickname, which may itself be blank.
    val senderToken = actorUserId.takeIf { it.isNotBlank() }
        ?: actorNickname.ifBlank { actorNickname }
    // A positive type code takes precedence over the text, and any spaces in the text become
    // underscores, so "liked your post" gives action=liked_your_post.
    val actionCodeToken = interactionType.takeIf { it > 0 }?.let { "code=$it" }
    val actionContentToken = text
        ?.takeIf { it.isNotBlank() }
        ?.let { "action=$it".replace(" ", "_") }
    val actionToken = actionCodeToken ?: actionContentToken ?: "action=unknown"
    // A creation time that is not positive falls back to the hash of the model's own stableKey
    // property.
    val createdAtToken = createTimeMs.takeIf { it > 0L } ?: stableKey.hashCode().toLong()
    // Example: user id u1, type 3 and time 1700 join to u1|code=3|1700.
    return listOf(senderToken, actionToken, createdAtToken).joinToString("|")
}
