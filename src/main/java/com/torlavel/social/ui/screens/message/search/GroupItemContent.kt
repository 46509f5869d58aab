/*
 * Renders a message-group entry of a lazy search list by index. It draws a MessageGroupRow whose
 * click hands that group to openSecondaryMessageGroup through an OpenSecondaryGroupAction.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class GroupItemContent(
    private val items: List<Any?>,
    private val openSecondaryMessageGroup: (com.torlavel.social.model.message.MessageSearchMessageGroup) -> Unit
) {
    val invoke: @Composable LazyItemScope.(Int) -> Unit
        get() {
            return { itemIndex ->
                val group = items[itemIndex] as com.torlavel.social.model.message.MessageSearchMessageGroup
                MessageGroupRow(
                    group = group,
                    onClick = OpenSecondaryGroupAction(
                        openSecondaryMessageGroup = openSecondaryMessageGroup,
                        group = group
                    )
                )
            }
        }
}
