package com.torlavel.social.viewmodel.taranet

import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** TaraNet: not seeing a moment author's updates takes their moments out of my feed. */
@RunWith(RobolectricTestRunner::class)
class TaraNetHideUpdatesTest : StandInTest() {
    @Test
    fun hidingAnAuthorsUpdatesTakesTheirMomentsOutOfTheFeed() {
        val mo = StandIn.Peer(nickname = "Mo")
        val momentId = mo.post("/api/community/v1/moment/create", """{"state":{"emoji_url":"","desc":"sporty"},"text":"Anyone up for tennis?"}""")!!
            .get("moment_id").asString
        StandIn.login()
        val feed = StandIn.viewModel<TaraNetMomentFeedViewModel>()
        feed.onPullRefreshFromUi()
        StandIn.waitUntil("Mo's moment in the feed") { feed.uiState.value.cards.any { it.moment.momentId == momentId } }

        // The server answers the block with no data, as calls without a result do.
        feed.hideAuthorUpdatesFromUi(momentId)
        StandIn.waitUntil("Mo's moments to leave the feed") { feed.uiState.value.cards.none { it.moment.userId == mo.userId } }
    }
}
