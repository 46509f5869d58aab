/*
 * Fetches the requested moment, maps the outcome to an effect, and publishes it only while the
 * coordinator still holds this request.
 */
package com.torlavel.social.viewmodel.interaction

import com.torlavel.social.data.interaction.MomentUnavailableException
import com.torlavel.social.data.interaction.StaleNotificationCommit

suspend fun InteractionViewModel.openNotificationTarget(request: MomentOpenRequest, ownerUserId: String) {
    // The fetch is given a check of whether this request is still current.
    val effect = notificationRepository.fetchMomentForDetail(request.momentId, ownerUserId, { momentOpenCoordinator.isCurrent(request) }).fold(
        onSuccess = { InteractionEffect.Navigate(it.momentId) },
        onFailure = { impact ->
            when (impact) {
                is MomentUnavailableException -> InteractionEffect.MomentUnavailable
                // A stale commit completes silently without publishing an effect.
                is StaleNotificationCommit -> null
                else -> InteractionEffect.OpenFailed
            }
        },
    )
    val publishedEffect = if (effect != null) {
        // Returns null if the coordinator was cleared or holds another request, so a stale result
        // publishes nothing.
        momentOpenCoordinator.finish(request, effect)
            // A navigation deactivates the coordinator so no second open starts before the screen
            // is left.
            ?.also { if (it is InteractionEffect.Navigate) momentOpenCoordinator.active = false }
    } else {
        momentOpenCoordinator.cancel(request)
        null
    }
    // Read after finish or cancel, so the loading flag reflects the cleared request.
    _isMomentOpening.value = momentOpenCoordinator.isLoading()
    if (publishedEffect != null) {
        // Incrementing the id makes each event new even when the effect repeats.
        nextMomentOpenEffectId += 1
        _momentOpenEffect.value = MomentOpenEffectEvent(nextMomentOpenEffectId, publishedEffect)
    }
}
