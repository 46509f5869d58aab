package com.torlavel.social.viewmodel.profile

import androidx.lifecycle.viewModelScope
import app.social.model.Skill
import com.torlavel.social.StandIn
import com.torlavel.social.net.ApiResult
import com.torlavel.social.viewmodel.skill.SkillDetailViewModel
import com.torlavel.social.viewmodel.skill.SkillPageEvent
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Profile: edit my info, add a skill, my identity card, another user's profile, my referrals. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    companion object {
        val server get() = StandIn.server

        /** Before the runner creates App, whose start already builds the clients. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StandIn.server
        }
    }

    @Test
    fun editsMyInfoAndSkillsThatMyCardShowsAndListsAnotherUserAndMyReferrals() {
        val me = StandIn.login()
        val social = StandIn.social
        val myTaraNum = StandIn.awaitOnIo { social.getCurrentTaraNumber() }!!
        val invited = StandIn.Peer(nickname = "Cleo", inviteCode = myTaraNum)

        val skills = StandIn.viewModel<SkillDetailViewModel>("userId" to me)
        val newSkills = listOf(Skill(skillId = "", skillName = "Map making"))
        skills.onEvent(SkillPageEvent.OnIdentityChanged("Cartographer"))
        skills.onEvent(SkillPageEvent.OnListChanged(newSkills))
        skills.onEvent(SkillPageEvent.OnSaveClicked(newSkills))
        StandIn.waitUntil("the skills to be saved") { skills.uiState.value.saveSuccess }

        val edit = StandIn.viewModel<EditProfileViewModel>()
        // The app shell keeps my profile observed while the profile screens are up; opening the form syncs it.
        edit.viewModelScope.launch { social.currentUserProfile.collect() }
        StandIn.waitUntil("my profile in the form") { edit.uiState.value.initialUsername.isNotEmpty() }
        edit.onEvent(ProfileEvent.OnUsernameChanged("No va"))
        edit.onEvent(ProfileEvent.OnBioChanged("Likes maps"))
        edit.onEvent(ProfileEvent.OnRefreshRequested)
        StandIn.waitUntil("the profile to be saved") { edit.uiState.value.saveSuccess }
        StandIn.waitUntil("my new nickname") { social.currentUserProfile.value?.run { nickName == "Nova" && signature == "Likes maps" } == true }

        // Back on my profile page, which loads my skill card.
        StandIn.viewModel<MyProfileViewModel>()
        val card = StandIn.viewModel<IdentityCardViewModel>()
        card.viewModelScope.launch { card.uiState.collect() }
        StandIn.waitUntil("my identity card") { card.uiState.value.content?.run { mainSkill.isNotEmpty() && qrUrl != null } == true }
        card.uiState.value.content!!.run {
            assertEquals(listOf("Nova", myTaraNum, "Cartographer", "Map making"), listOf(nickname, taraNumber, title, mainSkill))
        }

        val other = StandIn.viewModel<UserProfileViewModel>("userId" to invited.userId)
        other.viewModelScope.launch { other.targetUserProfileFlow.collect() }
        StandIn.waitUntil("the other user's profile") { other.targetUserProfileFlow.value?.nickName == "Cleo" }

        val referral = StandIn.viewModel<ReferralViewModel>()
        referral.getReferralData(ReferralPlatform.MY_REFERRAL)
        StandIn.waitUntil("my referrals") { referral.referralUiState.value is ApiResult.ApiSuccess }
        val referrals = (referral.referralUiState.value as ApiResult.ApiSuccess).data.referralInfos
        assertEquals(listOf("Cleo"), referrals.map { it.userProfile?.nickName })
    }
}
