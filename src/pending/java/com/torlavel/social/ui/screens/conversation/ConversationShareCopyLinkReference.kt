/*
 * Wraps a ConversationShareActions instance as a zero-argument function whose invoke() calls its
 * copyLink(), so it can be passed wherever a () -> Unit click callback is expected.
 */
package com.torlavel.social.ui.screens.conversation

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/** 复制链接按钮将统一进入复制链接动作。 */
internal class ConversationShareCopyLinkReference(
    actions: ConversationShareActions,
) : FunctionReferenceImpl(
    0,
    actions,
    ConversationShareActions::class.java,
    "copyLink",
    "copyLink()V",
    0,
), Function0<Unit> {
    override fun invoke() { (receiver as ConversationShareActions).copyLink() }
}
