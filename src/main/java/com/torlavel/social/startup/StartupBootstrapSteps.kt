package com.torlavel.social.startup

import com.android.basiclib.auth.InitialLoginSnapshot
import com.android.basiclib.auth.RestoredAuthContext
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.android.basiclib.utils.AppContextHolder
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.utils.saveBoardingGuideStep
import com.torlavel.social.viewmodel.onboarding.OnBoardingStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One measured pass of [block]; the retries themselves happen inside the token refresh.
 */
internal suspend fun <T> runWithRetry(label: String, block: suspend () -> T): Result<T> =
    startupOptionalStep(label, block)

/** The first login snapshot restored from storage. */
internal suspend fun snapshotForRoute(manager: UserManager): InitialLoginSnapshot =
    manager.awaitInitialLoginSnapshot()

/**
 * The restored account is announced to the login listeners on the main thread, running at once
 * when the caller is already there.
 */
internal suspend fun dispatchRestoredSession(authContext: RestoredAuthContext) {
    withContext(Dispatchers.Main.immediate) {
        LoginResultDispatcher.switchAccount(authContext.userId)
    }
}

/** Onboarding is done on the server, so the local guide step is set to its last value. */
internal suspend fun persistFinishedGuide() {
    saveBoardingGuideStep(AppContextHolder.getContext(), OnBoardingStep.FinishGuide.value)
}

/** The ready action of a recovered route: the config it was resolved from becomes the repository's. */
internal fun prepareDirectStartupReadyAction(
    repository: SocialRepository,
    resolvedAppConfig: GetAppFrameworkConfigResp?,
) {
    resolvedAppConfig?.let(repository::updateAppConfig)
}
