@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.torlavel.social.ui.screens.conversation

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class AwaitTimelineTargetIndexContinuation : ContinuationImpl(null) {
    var label: Int = 0

    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption of the suspended function.
        this.label = this.label or Int.MIN_VALUE
        // Passes nulls for the real arguments; the suspended function restores its state from this
        // continuation's label and result instead.
        return `ConversationMessageComponentsKt$ConversationMessageList$32`.awaitTimelineTargetIndex(null, null, null, this)
    }
}
