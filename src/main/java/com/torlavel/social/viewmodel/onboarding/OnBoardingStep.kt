/*
 * Onboarding steps in order, each paired with its integer value.
 */
package com.torlavel.social.viewmodel.onboarding

/**
 * 新手引导 step 常量（1 起步）。
 */
enum class OnBoardingStep(val value: Int) {
    UpdateUserInfo(1),
    ConfirmSkills(2),
    TaraAvatar(3),
    SocialTip(4),
    FinishGuide(5),
}
