/*
 * Drives a press-and-hold charge. A press starts an AnimatorSet of ring rotations, an avatar pulse
 * and a card shake, plus a 2500 ms glow animator whose updates go to VibrateOnUpdateListener, and
 * both resume from the fragment's saved timestamp. Releasing or cancelling stores how far the set
 * had played in that timestamp, cancels both, and runs a rollback animator counting down to 0
 * through PlayTimeUpdateListener. All of this state lives on the fragment. While hasPendingRefresh
 * is set, presses and releases are consumed but do nothing.
 */
package com.torlavel.lucky.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.jvm.internal.Ref

/**
 * Plays the charging animation while pressed and rolls it back on release.
 */
class LuckyTouchListener(private val fragment: LuckyFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        LuckyFragment.Companion
        // Action codes are MotionEvent constants: 0 is down, 1 is up, 3 is cancel and 2 is move.
        when (event.action) {
            0 -> {
                // During a pending refresh the press still returns true but starts nothing.
                val isSkipFront = !fragment.hasPendingRefresh
                if (isSkipFront) {
                    // Any rollback from an earlier release is stopped and dropped first, so only
                    // the new charge runs.
                    fragment.cardAnimator?.cancel()
                    fragment.cardAnimator = null
                    fragment.glowAnimator?.cancel()
                    // The set is built once and reused, so later presses only restart it.
                    val flag = fragment.animatorSet == null
                    if (flag) {
                        val ivCircleOutside = fragment.mBinding.ivCircleOutside
                        // Over 2500 ms the outer ring turns 900 degrees, the inner ring turns -720
                        // degrees and the light turns 180 degrees.
                        val rotateOutside: ObjectAnimator =
                            ObjectAnimator.ofFloat(ivCircleOutside, "rotation", 0f, 900f)
                        rotateOutside.duration = 2500
                        val ivCircleInner = fragment.mBinding.ivCircleInner
                        val rotateInner: ObjectAnimator =
                            ObjectAnimator.ofFloat(ivCircleInner, "rotation", 0f, -720f)
                        rotateInner.duration = 2500
                        val ivAvatarLight = fragment.mBinding.ivAvatarLight
                        val rotateLight: ObjectAnimator =
                            ObjectAnimator.ofFloat(ivAvatarLight, "rotation", 0f, 180f)
                        rotateLight.duration = 2500
                        val ivTaraAvatar = fragment.mBinding.ivTaraAvatar
                        // The pulse lasts 500 ms, so it plays once near the start and ends back at
                        // scale 1.
                        val scaleXAnim: ObjectAnimator =
                            ObjectAnimator.ofFloat(ivTaraAvatar, "scaleX", 1f, 1.2f, 1f)
                        scaleXAnim.duration = 500
                        val ivTaraAvatar2 = fragment.mBinding.ivTaraAvatar
                        val scaleYAnim: ObjectAnimator =
                            ObjectAnimator.ofFloat(ivTaraAvatar2, "scaleY", 1f, 1.2f, 1f)
                        scaleYAnim.duration = 500
                        val tarotCardContainer = fragment.mBinding.tarotCardContainer
                        val spacing = fragment.spacingPx
                        val translationXAnim: ObjectAnimator = ObjectAnimator.ofFloat(
                            tarotCardContainer,
                            "translationX",
                            0f,
                            spacing,
                            -spacing,
                            -spacing,
                            spacing
                        )
                        // The shake waits 1500 ms, then runs 200 ms per cycle. A repeatCount of 5
                        // means 6 cycles (1200 ms), so it ends at 2700 ms, after the 2500 ms
                        // rotations.
                        translationXAnim.setRepeatCount(5)
                        translationXAnim.setStartDelay(1500L)
                        translationXAnim.duration = 200
                        val tarotCardContainer2 = fragment.mBinding.tarotCardContainer
                        val spacing2 = fragment.spacingPx
                        val translationYAnim: ObjectAnimator = ObjectAnimator.ofFloat(
                            tarotCardContainer2,
                            "translationY",
                            0f,
                            spacing2,
                            spacing2,
                            -spacing2,
                            -spacing2
                        )
                        translationYAnim.setRepeatCount(5)
                        translationYAnim.setStartDelay(1500L)
                        translationYAnim.duration = 200
                        val set = AnimatorSet()
                        set.interpolator = LinearInterpolator()
                        set.playTogether(
                            rotateOutside,
                            rotateInner,
                            rotateLight,
                            scaleXAnim,
                            scaleYAnim,
                            translationXAnim,
                            translationYAnim
                        )
                        // CardFlipOutListener is added only when the set is created, so it is
                        // never attached twice.
                        set.addListener(CardFlipOutListener(fragment))
                        fragment.animatorSet = set
                    }

                    // The glow animator is rebuilt on each press, with a new LongRef shared only
                    // with its update listener.
                    val glowAnimator = ValueAnimator.ofInt(0, 2500)
                    glowAnimator.setDuration(2500L)
                    glowAnimator.setInterpolator(LinearInterpolator())
                    val lastTimestamp = Ref.LongRef()
                    glowAnimator.addUpdateListener(VibrateOnUpdateListener(lastTimestamp, fragment))

                    fragment.glowAnimator = glowAnimator
                    // start() begins from 0, so setCurrentPlayTime right after it jumps to the
                    // value clampDuration returns for the saved timestamp. This lets a new press
                    // continue from where the last one was left.
                    fragment.animatorSet?.apply {
                        start()
                        fragment.isBurning = false
                        setCurrentPlayTime(fragment.clampDuration(fragment.timestamp))
                    }
                    fragment.glowAnimator?.apply {
                        start()
                        setCurrentPlayTime(fragment.clampDuration(fragment.timestamp))
                    }
                }
                return true
            }

            1, 3 -> {
                val isSkipFront = !fragment.hasPendingRefresh
                if (isSkipFront) {
                    // The play time is read before cancel, clamped, and kept as timestamp for the
                    // rollback and the next press.
                    fragment.animatorSet?.apply {
                        fragment.timestamp = fragment.clampDuration(currentPlayTime)
                        cancel()
                    }
                    fragment.glowAnimator?.cancel()
                    // A zero timestamp leaves nothing to roll back, so no rollback starts.
                    if (fragment.timestamp > 0L) {
                        val ms = fragment.timestamp
                        // The rollback takes half the held time. For example, 2000 ms held gives
                        // an animator from 2000 to 0 over 1000 ms.
                        val rollbackAnimator = ValueAnimator.ofInt(ms.toInt(), 0)
                        rollbackAnimator.duration = fragment.timestamp / 2
                        rollbackAnimator.interpolator = LinearInterpolator()
                        rollbackAnimator.addUpdateListener(
                            PlayTimeUpdateListener(
                                fragment
                            )
                        )
                        rollbackAnimator.addListener(RollbackAnimatorListener(fragment))
                        rollbackAnimator.start()
                        // Stored in cardAnimator so the next press can cancel it.
                        fragment.cardAnimator = rollbackAnimator
                    }
                }
                return true
            }

            // Move and any other action return false, leaving those events unconsumed.
            2 -> return false
            else -> return false
        }
    }
}
