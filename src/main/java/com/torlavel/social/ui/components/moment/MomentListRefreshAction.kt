/*
 * Adapts a refresh callback into a () -> Unit that only calls it.
 */
package com.torlavel.social.ui.components.moment

/* compiled from: MomentList.kt */
internal class MomentListRefreshAction(private val onRefresh: () -> Unit) : () -> Unit {
    override fun invoke() {
        onRefresh()
    }
}
