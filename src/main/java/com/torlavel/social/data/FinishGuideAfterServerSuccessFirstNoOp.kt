/*
 * A no-argument callback object whose invocation does nothing at all.
 */
package com.torlavel.social.data

internal object FinishGuideAfterServerSuccessFirstNoOp : () -> Unit {
    override fun invoke() {}
}
