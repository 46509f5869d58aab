/*
 * Adapts a Kotlin function into a Lottie value callback, returning the function's result for each
 * frame info.
 */
package com.airbnb.lottie.compose

import com.airbnb.lottie.value.LottieFrameInfo as FrameInfo
import com.airbnb.lottie.value.LottieValueCallback as ValueCallback

class LottieFrameCallback(
    @JvmField val callback: (frameInfo: FrameInfo<Any>) -> Any,
) : ValueCallback<Any>() {
    override fun getValue(frameInfo: FrameInfo<Any>): Any = callback(frameInfo)
}
