/*
 * Gives throttled haptic ticks while an integer animator runs. Each update compares the animated
 * value with the value stored in a shared LongRef at the last vibration, and vibrates only when
 * the gap exceeds 100.
 */
package com.torlavel.lucky.ui

import android.animation.ValueAnimator
import android.os.VibrationEffect
import kotlin.jvm.internal.Ref

/**
 * 燃烧倒计时动画的更新监听器，在动画过程中提供周期性震动反馈。
 *
 * - 两次震动之间至少间隔 100（按动画值计），防止高频震动。
 * - 动画值超过 2000 后震动强度由 100 提高到 200。
 *
 * @param lastVibrationTime 上一次震动时的动画值，跨多次回调共享状态。
 * @param fragment 持有震动器的 [LuckyFragment]。
 */
class VibrateOnUpdateListener(
    val lastVibrationTime: Ref.LongRef,
    val fragment: LuckyFragment
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values, as from ValueAnimator.ofInt; any other type makes
        // this cast throw.
        val currentTime = animation.animatedValue as Int
        // A fraction of 0 skips the very first frame. Example: last value 0 and current value 150
        // vibrates and stores 150, so the next tick needs a value above 250.
        if (animation.animatedFraction > 0f && currentTime - lastVibrationTime.element > 100) {
            // The threshold works out to 2000, so a value of 2050 gets amplitude 200, while 2000
            // itself still gets 100.
            val isHighIntensity = currentTime > (2500L - 500)
            // 最后 500 加强震动反馈
            val intensity = if (isHighIntensity) 200 else 100
            if (fragment.vibrator.hasVibrator()) {
                fragment.vibrator.vibrate(VibrationEffect.createOneShot(10, intensity))
            }
            lastVibrationTime.element = currentTime.toLong()
        }
    }
}
