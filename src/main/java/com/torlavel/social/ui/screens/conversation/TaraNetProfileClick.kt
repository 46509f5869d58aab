/*
 * Two gated adapters for a TaraNet profile click on a user id string. They behave the same way,
 * forwarding the id only when their enabled flag is true and otherwise dropping it.
 */
package com.torlavel.social.ui.screens.conversation



internal class TaraNetProfileClick(
    private val contentActionsEnabled: Boolean,
    private val onTaraNetProfileClick: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(userId: String) {
        if (contentActionsEnabled) onTaraNetProfileClick(userId)
    }
}

internal class TaraNetProfileClickForwarder(
    private val actionsEnabled: Boolean,
    private val onTaraNetProfileClick: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (actionsEnabled) {
            onTaraNetProfileClick(it)
        }
    }
}
