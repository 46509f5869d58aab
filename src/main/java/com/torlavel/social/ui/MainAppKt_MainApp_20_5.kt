/*
 * A singleton function object filling a navigation exit-transition slot; it ignores its scope
 * argument and always yields ExitTransition.None.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition

/*
 * 页面退出时不播放过渡动画。
 */
internal object MainAppKt_MainApp_20_5 : Function1<AnimatedContentTransitionScope<*>, ExitTransition> {
    override fun invoke(`$this$null`: AnimatedContentTransitionScope<*>): ExitTransition = ExitTransition.None
}
