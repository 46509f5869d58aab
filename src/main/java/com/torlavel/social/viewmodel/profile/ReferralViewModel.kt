/*
 * Drives the referral screens for either the session's fullscreen target user or, when there is
 * none, the current user. It exposes that user's avatar, card background and colour list as flows,
 * plus one ApiResult state flow for each ReferralPlatform. getReferralData collects repository
 * referral results and sends each emission by platform to the loading, error or success handlers.
 * For MY_PROFILE, success compares the remote limit with the stored limit to show a new-codes tip.
 * clearReferralTip hides that tip and stores the larger limit. Bitmap rendering and gallery saving
 * run in session-gated coroutines and report the outcome through toasts.
 */
package com.torlavel.social.viewmodel.profile

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import selvito.SelviToState
import com.torlavel.social.R
import com.torlavel.social.account.ProfileAccountSession
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.model.ReferralWrapResponse
import com.torlavel.social.net.ApiResult
import com.torlavel.social.net.SocketResult
import com.torlavel.social.ui.navigation.minetab.SelviToScene
import com.torlavel.social.utils.BitmapUtil
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import dimens.DimenUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import logging.TaraLogger

private const val TAG = "ReferralViewModel"

class ReferralViewModel internal constructor(
    private val repository: SocialRepository,
    private val selviToStore: SelviToState,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val profileAccountSession = ProfileAccountSession.fromSavedStateHandle(savedStateHandle)
    /**
     * When this is null, all three preview flows below read the current user's profile and agent
     * config instead.
     */
    private val fullscreenOwnerUserId = profileAccountSession.fullscreenTargetUserId

    /** Locally stored referral limit; a higher remote limit means new codes are available. */
    private var localReferralLimit: Int = 0

    /**
     * The initial value always comes from the current user's profile, even when a fullscreen owner
     * is set, so the current user's avatar shows until the owner's flow emits.
     * WhileSubscribed(5000) keeps the upstream active for five seconds after the last collector
     * leaves.
     */
    val referralPreviewAvatarUrl: StateFlow<String?> =
        (fullscreenOwnerUserId
            ?.let { repository.getUserProfileFlow(it) }
            ?: repository.getCurrentUserProfile())
            .map { it?.avatarUrl }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), (repository.getCurrentUserProfile().value)?.avatarUrl)

    /**
     * Uses the same source choice and initial-value rule as the avatar flow, applied to the agent
     * config's default background.
     */
    val referralPreviewCardBackgroundUrl: StateFlow<String?> =
        (fullscreenOwnerUserId
            ?.let { repository.getAgentConfigByUserIdFlow(it) }
            ?: repository.getCurrentAgentConfig())
            .map { it?.defaultBackgroundUrl }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                (repository.getCurrentAgentConfig().value)?.defaultBackgroundUrl,
            )

    /**
     * Reads the same agent config source as the background flow, so both follow the same user.
     */
    val taraColorList: StateFlow<List<String>?> =
        (fullscreenOwnerUserId
            ?.let { repository.getAgentConfigByUserIdFlow(it) }
            ?: repository.getCurrentAgentConfig())
            .map { it?.color?.uiColor }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), (repository.getCurrentAgentConfig().value)?.color?.uiColor)

    /**
     * ApiEmpty serves as both the initial state and the loading state, because applyLoading writes
     * it again.
     */
    private val _myProfileReferralUiState =
        MutableStateFlow<ApiResult<MyProfileReferralUiState>>(ApiResult.ApiEmpty)
    val myProfileReferralUiState: StateFlow<ApiResult<MyProfileReferralUiState>> =
        _myProfileReferralUiState.asStateFlow()

    private val _referralUiState =
        MutableStateFlow<ApiResult<ReferralUiState>>(ApiResult.ApiEmpty)
    val referralUiState: StateFlow<ApiResult<ReferralUiState>> =
        _referralUiState.asStateFlow()

    fun isReferralAvailable(): Boolean = repository.isReferralAvailable()

    /**
     * When referral is unavailable, nothing is launched and the profile state keeps its last
     * value.
     */
    fun getReferralStatus() {
        if (!isReferralAvailable()) {
            TaraLogger.log(TAG, "getReferralStatus: config referral is unavailable")
            return
        }
        getReferralData(ReferralPlatform.MY_PROFILE)
    }

    /**
     * Only MY_PROFILE reloads the stored limit. MY_REFERRAL reuses whatever value this instance
     * already holds, which is zero if no profile load or tip clear has run.
     */
    fun getReferralData(platform: ReferralPlatform) {
        profileAccountSession.launchIfAllowed(viewModelScope, false) {
            if (platform == ReferralPlatform.MY_PROFILE) {
                localReferralLimit = repository.getReferralLimit()
            }
            TaraLogger.log(TAG, "getReferralData: localReferralLimit= $localReferralLimit")
            // Every emission replaces the platform's state, so a later EmptyResult puts a shown
            // success back into loading.
            repository.getReferralData().collect { result ->
                when (result) {
                    is SocketResult.EmptyResult -> applyLoading(platform)
                    is SocketResult.SuccessResult -> onSuccess(platform,result.data)
                    is SocketResult.ErrorResult -> applyError(platform,result.errCode, result.errMessage)
                }
            }
        }

    }

    private fun applyError(platform: ReferralPlatform, errCode: Int, errMessage: String?){
        when  (platform) {
            ReferralPlatform.MY_PROFILE ->
                _myProfileReferralUiState.value = ApiResult.ApiError(errCode, errMessage)

            ReferralPlatform.MY_REFERRAL ->
                _referralUiState.value = ApiResult.ApiError(errCode, errMessage)

        }
    }

    private fun applyLoading(platform: ReferralPlatform){
        when  (platform) {
            ReferralPlatform.MY_PROFILE ->
                _myProfileReferralUiState.value = ApiResult.ApiEmpty

            ReferralPlatform.MY_REFERRAL ->
                _referralUiState.value = ApiResult.ApiEmpty

        }
    }

    private fun onSuccess(platform: ReferralPlatform, wrap: ReferralWrapResponse){
        when  (platform) {
            ReferralPlatform.MY_PROFILE -> {
                var hasNewCodes = false
                // Worked example: stored 5 and remote 8 shows the tip. Remote 5 or lower shows no
                // tip, so equal limits never count as new.
                if (wrap.referralLimit > localReferralLimit) {
                    hasNewCodes = true
                }

                _myProfileReferralUiState.value = ApiResult.ApiSuccess(MyProfileReferralUiState(
                    isShowReferralTip = hasNewCodes,
                    remoteReferralLimit = wrap.referralLimit))
                if (hasNewCodes) {
                    // The scene is added on every success that finds new codes, including repeated
                    // loads before the tip is cleared.
                    selviToStore.addScene(SelviToScene.REFERRAL_NEW_CODES)
                }
            }
            // Worked example: stored 5 and remote 8 gives 3, while remote 4 is clamped to 0.
            ReferralPlatform.MY_REFERRAL -> {
                // Codes added since the locally stored limit; zero when nothing is stored yet
                val newlyAvailable = if (localReferralLimit > 0) {
                    (wrap.referralLimit - localReferralLimit).coerceAtLeast(0)
                } else {
                    0
                }
                // referralUnusedCount is not clamped, so a referralCount above referralLimit yields a
                // negative value.
                _referralUiState.value = ApiResult.ApiSuccess(
                    ReferralUiState(
                        referralInfos = wrap.referralInfos ?: emptyList(),
                        referralUnusedCount = wrap.referralLimit - wrap.referralCount,
                        newReferralBonusCount = newlyAvailable,
                    )
                )
            }

        }
    }
    /**
     * This does nothing unless the profile state is currently a success, so calling it while
     * loading or after an error has no effect.
     */
    fun clearReferralTip() {
        val current = (_myProfileReferralUiState.value as? ApiResult.ApiSuccess)?.data ?: return
        val remote = current.remoteReferralLimit
        TaraLogger.log(
            TAG,
            "clearReferralTip: remoteReferralLimit= $remote localReferralLimit= $localReferralLimit"
        )
        // Only the tip flag changes here; the remote limit is carried over unchanged.
        _myProfileReferralUiState.value = ApiResult.ApiSuccess(
            current.copy(
                isShowReferralTip = false,
                remoteReferralLimit = current.remoteReferralLimit,
            )
        )
        selviToStore.removeScene(SelviToScene.REFERRAL_NEW_CODES)

        // Taking the maximum means the stored limit never drops. Worked example: stored 5 and
        // remote 8 stores 8, so a later MY_PROFILE load that still reports 8 shows no tip. Stored
        // 0 and remote 0 skips persistence.
        val target = maxOf(localReferralLimit, remote)
        if (target > 0) {
            // The in-memory value is updated before the persistence coroutine runs. A later
            // MY_REFERRAL success in this instance therefore reports zero new codes for the same
            // remote limit.
            localReferralLimit = target
            profileAccountSession.launchIfAllowed(viewModelScope, false) {
                repository.setReferralLimit(target)
            }
        }
    }

    /**
     * The composable is rendered 360 dp wide, converted to pixels, and the result is passed to
     * saveBitmapToGallery, which launches its own session-gated coroutine.
     */
    fun renderComposableToBitmap(
        activity: Activity,
        content: @Composable () -> Unit,
        onSaved: (() -> Unit)? = null
    )  {
        profileAccountSession.launchIfAllowed(viewModelScope, false) {
            val bitmap = BitmapUtil.renderComposableToBitmap(
                activity = activity,
                targetWidthPx = DimenUtils.dpToPx(360f),
                content = content,
            )
            saveBitmapToGallery(bitmap, onSaved)
        }
    }
    fun saveBitmapToGallery(bitmap: Bitmap, onSaved: (() -> Unit)? = null) {
        profileAccountSession.launchIfAllowed(viewModelScope, false) {
            val uri = BitmapUtil.saveBitmapToAlbum(
                bitmap = bitmap,
            )
            // A null uri counts as failure: the failure toast is shown and onSaved is not called.
            if (uri != null) {
                InteractionUiHelper.showToastResId(R.string.my_referral_save_gallery_toast, this@ReferralViewModel)
                onSaved?.invoke()
            } else {
                InteractionUiHelper.showToastResId(R.string.common_save_failed, this@ReferralViewModel)
            }
        }
    }

}
