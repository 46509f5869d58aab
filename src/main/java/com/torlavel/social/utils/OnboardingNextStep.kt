package com.torlavel.social.utils

import androidx.datastore.preferences.core.intPreferencesKey
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.taraDataStore
import com.torlavel.social.viewmodel.onboarding.OnBoardingStep
import kotlinx.coroutines.flow.first

/**
 * The onboarding page to resume at, from the last step saved by saveBoardingGuideStep.
 */
object OnboardingNextStep {
    /**
     * The route name of the page after the last finished step; null when no step is saved (the
     * graph then starts at its first page), ROUTE_DISCOVER once the guide is finished.
     */
    suspend fun getOnboardingRouter(): String? {
        val step = AppContextHolder.getContext().taraDataStore.data.first()[intPreferencesKey("on_boarding_step")]
        return when (step) {
            OnBoardingStep.UpdateUserInfo.value -> ROUTE_ONBOARDING_INITIALIZATION
            OnBoardingStep.ConfirmSkills.value -> ROUTE_ONBOARDING_TARA_AVATAR
            OnBoardingStep.TaraAvatar.value -> ROUTE_ONBOARDING_SOCIAL_TIP
            OnBoardingStep.SocialTip.value -> ROUTE_ONBOARDING_COMPLETE
            OnBoardingStep.FinishGuide.value -> ROUTE_DISCOVER
            else -> null
        }
    }
}
