/*
 * Turns the signed-in user's profile, agent config, skill card and own-user QR states into one
 * screen state, and renders that card to a PNG to save it. All account-bound work is keyed on the
 * profile's user id: init watches that id, resets the QR, save and timing state, and then starts a
 * fresh QR load. uiState combines the profile, the latest owner-tagged QR state and the saving
 * flag, and drops QR state whose owner is not the current user. save renders the card on the IO
 * dispatcher, hands the bytes to ImageSaveCoordinator and reports Submit or Cancel through the
 * effect channel.
 */
package com.torlavel.social.viewmodel.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coil.imageLoader
import coil.request.ImageRequest

import com.android.basiclib.R
import com.torlavel.social.R as AppR
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.image.ImageSaveCoordinator
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.model.identity.OwnUserQrPageState
import com.torlavel.social.model.identity.OwnUserQrRefreshOutcome
import com.torlavel.social.model.identity.OwnUserQrRepository
import com.torlavel.social.ui.screens.profile.card.AccountScopedIdentityCardQrState
import com.torlavel.social.ui.screens.profile.card.AccountScopedIdentityCardSkillState
import com.torlavel.social.ui.screens.profile.card.IdentityCardFactory
import com.torlavel.social.ui.screens.profile.card.IdentityCardQrVisibility
import com.torlavel.social.ui.screens.profile.card.IdentityCardRenderer

import com.torlavel.social.image.ImageSourceModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference

/**
 * Tracks QR transitions for one account: label is the URL of the first state received, enabled
 * means that baseline was captured, flagged marks a retryable failure before any URL existed, and
 * witness is the last outcome tag shown in uiState.
 */
internal data class IdentityCardQrRefreshWitness(
    val label: String? = null,
    val enabled: Boolean = false,
    val flagged: Boolean = false,
    val witness: String? = null,
)

@OptIn(ExperimentalCoroutinesApi::class)
class IdentityCardViewModel(
    private val context: Context,
    private val socialRepository: SocialRepository,
    private val qrRepository: OwnUserQrRepository,
    private val imageSaveCoordinator: ImageSaveCoordinator,
) : ViewModel() {

    /**
     * receiveAsFlow hands each effect to a single collector, so a Submit or Cancel is consumed
     * once and is not replayed to later collectors.
     */
    private val _effect = Channel<EditProfileIntent>(Channel.BUFFERED)
    internal val effect = _effect.receiveAsFlow()
    /**
     * Holds the last user id counted by onPageInstanceEnter, so repeated entries for the same user
     * are not counted again.
     */
    private val pageInstance = AtomicReference<String?>(null)
    /**
     * Pairs an owner id with the System.nanoTime value first handed out for it, and is cleared on
     * every account change.
     */
    private val motionEpoch = AtomicReference<Pair<String?, Long>?>(null)
    private val qrTransitionWitness = AtomicReference(IdentityCardQrRefreshWitness())

    /**
     * flatMapLatest cancels the previous user's skill card flow when the id changes, and onStart
     * emits an empty state tagged with the new id before the repository emits anything.
     */
    private val scopedSkillCard = socialRepository.getCurrentUserProfile().map { it?.userID }
        .distinctUntilChanged()
        .flatMapLatest { userId ->
            if (userId == null) {
                flowOf(null)
            } else {
                socialRepository.getSkillCardFlowById(userId)
                    .map { AccountScopedIdentityCardSkillState(userId, it) }
                    .onStart { emit(AccountScopedIdentityCardSkillState(userId, null)) }
            }
        }

    /**
     * The agent config is kept only when its userId matches the profile's. Eager sharing keeps
     * profile.value current for retryQr, onPageInstanceEnter and the owner check in startQrLoad,
     * even when nothing observes uiState.
     */
    private val profile = combine(
        socialRepository.getCurrentUserProfile(),
        socialRepository.getCurrentAgentConfig(),
        scopedSkillCard,
    ) { user, agent, skillCard ->
        user?.let {
            IdentityCardProfileSnapshot(
                profile = it,
                agentConfig = agent?.takeIf { config -> config.userId == it.userID },
                skillCard = skillCard,
            )
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = null,
    )

    /**
     * Every QR state carries its owner id, so uiState can discard a state that arrives after the
     * account has switched.
     */
    private val qrState = MutableStateFlow<AccountScopedIdentityCardQrState?>(null)
    private val saving = MutableStateFlow(false)
    private var qrJob: Job? = null
    private var saveJob: Job? = null

    val uiState: StateFlow<IdentityCardUiState> = combine(profile, qrState, saving) { data, qr, isSaving ->
        val userId = data?.profile?.userID
        // If the QR state belongs to user "a" while the profile shows "b", scopedQr becomes null
        // and the card is built without QR data.
        val scopedQr = qr?.takeIf { it.ownerUserId == userId }
        val content = IdentityCardFactory.createCard(
            ownerUserId = userId,
            user = data?.profile,
            agent = data?.agentConfig,
            skillCardState = data?.skillCard,
            qrState = scopedQr,
        )
        val pageState = scopedQr?.pageState
        IdentityCardUiState(
            ownerUserId = userId,
            content = content,
            refreshing = pageState?.refreshing ?: (userId != null),
            canRetry = pageState?.canRetry == true,
            saving = isSaving,
            qrTransitionWitness = qrTransitionWitness.get().witness,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = IdentityCardUiState(),
    )

    init {
        viewModelScope.launch {
            // distinctUntilChanged means the reset below runs once per account switch, not on
            // every profile or agent update.
            profile.map { it?.profile?.userID }
                .distinctUntilChanged()
                .collect { userId ->
                    qrJob?.cancel()
                    saveJob?.cancel()
                    motionEpoch.set(null)
                    qrTransitionWitness.set(IdentityCardQrRefreshWitness())
                    saving.value = false
                    // Clear the previous account's QR state before loading the next one.
                    qrState.value = null
                    if (userId != null) {
                        startQrLoad(userId)
                    }
                }
        }
    }

    /**
     * Lock-free get-or-set. If "a" is first requested at t=100, 100 is stored and returned, and
     * later calls for "a" also return 100. A call for "b" at t=250 replaces the pair and returns
     * 250. If the compare-and-set loses a race, the loop reads the winning value again and reuses
     * its own timestamp.
     */
    fun motionEpochNanos(ownerUserId: String): Long {
        val now = System.nanoTime()
        var mapped = motionEpoch.get()
        do {
            val current = mapped
            if (current != null && current.first == ownerUserId) return current.second
            val next = ownerUserId to now
            if (motionEpoch.compareAndSet(current, next)) return now
            mapped = motionEpoch.get()
        } while (true)
    }

    /**
     * getAndSet keeps the recorded user even when the statistic is skipped. Leaving and
     * re-entering for the same user does not count again, but switching users does.
     */
    fun onPageInstanceEnter() {
        val userId = profile.value?.profile?.userID ?: return
        val previous = pageInstance.getAndSet(userId)
        if (previous != userId) {
            StatisticManager.onUserQrEnter()
        }
    }

    /**
     * Restarts the whole load, which first resets qrState to its loading placeholder.
     */
    fun retryQr() {
        val userId = profile.value?.profile?.userID ?: return
        startQrLoad(userId)
    }

    fun save() {
        // A null saveJob compares unequal to false, so the first save goes ahead, and any save
        // made while a job is still running is ignored.
        if (saveJob?.isCompleted == false) return
        val current = uiState.value
        // Saving is refused whenever the QR would not be visible for the current owner and
        // content.
        if (!IdentityCardQrVisibility.isQrVisible(
                viewerUserId = current.ownerUserId,
                content = current.content,
                hideQr = saving.value,
            )
        ) {
            return
        }
        val content = current.content ?: return
        // The flag is set before launch, so uiState reports saving at once. The finally block or
        // an account switch clears it.
        saving.value = true
        saveJob = viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    // Decode and render the card off the main thread.
                    val avatar = loadBitmap(content.avatarUrl)
                    val taraAvatar = loadBitmap(content.taraAvatarUrl)
                    val taraLogo = loadDrawableBitmap(R.drawable.ic_splash_logo)
                    val taraWordmark = loadDrawableBitmap(AppR.drawable.ic_identity_card_brand_wordmark)
                    // The inner finally recycles the two brand bitmaps even if font loading or
                    // rendering throws.
                    try {
                        val regular = ResourcesCompat.getFont(context, R.font.puhui_medium)
                        val bold = ResourcesCompat.getFont(context, R.font.puhui_extrabold)
                        val png = IdentityCardRenderer.renderCardPng(
                            content = content,
                            avatarBitmap = avatar,
                            secondaryAvatarBitmap = taraAvatar,
                            brandAvatar = taraLogo,
                            brandWordmark = taraWordmark,
                            bodyTypeface = regular,
                            titleTypeface = bold,
                        )
                        ImageSourceModel.Source.BytesSource(png, "image/png")
                    } finally {
                        // Release the brand bitmaps after rendering.
                        taraLogo.recycle()
                        taraWordmark.recycle()
                    }
                }.let { imageSaveCoordinator.save(it) }
                // If the job was cancelled while saving, for example by an account switch, no
                // effect is sent for the old account.
                coroutineContext.ensureActive()
                if (result.isSuccess) {
                    StatisticManager.onUserQrSaveSuccess()
                    _effect.send(EditProfileIntent.Submit)
                } else {
                    _effect.send(EditProfileIntent.Cancel)
                }
            } catch (cancellation: CancellationException) {
                // Cancellation is rethrown so it is not reported as a failed save through Cancel.
                throw cancellation
            } catch (error: Throwable) {
                // Any other error, including a missing brand resource from loadDrawableBitmap,
                // becomes Cancel unless the job is already cancelled.
                coroutineContext.ensureActive()
                _effect.send(EditProfileIntent.Cancel)
            } finally {
                saving.value = false
            }
        }
    }

    private fun startQrLoad(ownerUserId: String) {
        qrJob?.cancel()
        // A placeholder state tagged with this owner is set at once, so uiState stops reporting QR
        // state from an earlier load.
        qrState.value = AccountScopedIdentityCardQrState(ownerUserId, OwnUserQrPageState(null, true, false))
        qrJob = viewModelScope.launch {
            // States are dropped when the profile no longer shows this owner.
            qrRepository.statesFor(ownerUserId).collect { nextPageState ->
                if (profile.value?.profile?.userID == ownerUserId) {
                    // The witness is not reset by retryQr, only on an account switch. So the
                    // baseline URL and the flagged mark last across retries.
                    qrTransitionWitness.updateAndGet { witness ->
                        // The URL of the first received state is kept as the baseline.
                        val next = if (!witness.enabled) {
                            witness.copy(enabled = true, label = nextPageState.url)
                        } else {
                            witness
                        }
                        when (nextPageState.refreshOutcome) {
                            // If there is no baseline, no URL and a retry is allowed, the state is
                            // flagged. If the failed state still has the baseline URL, it is
                            // tagged as a cached failure kept in place.
                            OwnUserQrRefreshOutcome.FAILURE -> when {
                                next.label == null && nextPageState.url == null && nextPageState.canRetry ->
                                    next.copy(flagged = true)
                                next.label != null && nextPageState.url == next.label ->
                                    next.copy(witness = "v340-own-qr-cached-failure-retained")
                                else -> next
                            }
                            // The order of the checks matters. A flagged load that later gets URL
                            // "u" is tagged retry-recovered, not first-ready. With baseline "u", a
                            // success with "u" is tagged cached-unchanged and a success with "w"
                            // is tagged cached-replaced.
                            OwnUserQrRefreshOutcome.SUCCESS -> next.copy(
                                witness = when {
                                    next.flagged && nextPageState.url != null -> "v340-own-qr-retry-recovered"
                                    next.label == null && nextPageState.url != null -> "v340-own-qr-first-ready"
                                    next.label != null && nextPageState.url == next.label ->
                                        "v340-own-qr-cached-unchanged"
                                    next.label != null && nextPageState.url != null -> "v340-own-qr-cached-replaced"
                                    else -> next.witness
                                },
                            )
                            else -> next
                        }
                    }
                    // This is set after the witness update, so the uiState emission it causes
                    // carries the new tag.
                    qrState.value = AccountScopedIdentityCardQrState(ownerUserId, nextPageState)
                }
            }
        }
    }

    /**
     * A blank URL yields null without a request. allowHardware(false) asks Coil for a software
     * bitmap that can be drawn by the renderer. A drawable that is not a BitmapDrawable, or any
     * error other than cancellation, also yields null.
     */
    private suspend fun loadBitmap(url: String): Bitmap? {
        if (url.isBlank()) return null
        return runCatching {
            val request = ImageRequest.Builder(context)
                .data(url)
                .size(512, 512)
                .allowHardware(false)
                .build()
            (context.imageLoader.execute(request).drawable as? BitmapDrawable)?.bitmap
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            null
        }
    }

    /**
     * A missing resource throws. Drawables with no intrinsic size report -1, so each side is
     * forced to at least 1 pixel because toBitmap needs a positive size.
     */
    private fun loadDrawableBitmap(@DrawableRes resourceId: Int): Bitmap {
        val drawable = ResourcesCompat.getDrawable(context.resources, resourceId, context.theme)
            ?: throw IllegalArgumentException("Identity card brand resource is unavailable: $resourceId")
        return drawable.toBitmap(
            width = drawable.intrinsicWidth.coerceAtLeast(1),
            height = drawable.intrinsicHeight.coerceAtLeast(1),
            config = Bitmap.Config.ARGB_8888,
        )
    }
}
