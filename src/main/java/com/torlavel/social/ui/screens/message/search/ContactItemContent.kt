/*
 * Renders a contact entry of a lazy search list by index. The getter builds a composable item
 * lambda that casts the indexed item to a contact result. It then draws a ContactResultRow whose
 * click is a ContactResultAction holding the view model, nav controller and
 * dispatchAfterSecondaryImeSettled.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.model.message.MessageSearchContactResult

internal class ContactItemContent(
    private val items: List<Any?>,
    private val dispatchAfterSecondaryImeSettled: (Any?) -> Unit,
    private val socialMainViewModel: SocialMainViewModel,
    private val navController: NavController
) {
    val invoke: @Composable LazyItemScope.(Int) -> Unit
        get() {
            return { itemIndex ->
                val contact = items[itemIndex] as MessageSearchContactResult
                ContactResultRow(
                    contact = contact,
                    onClick = ContactResultAction(
                        dispatchAfterSecondaryImeSettled = dispatchAfterSecondaryImeSettled,
                        socialMainViewModel = socialMainViewModel,
                        contact = contact,
                        navController = navController
                    )
                )
            }
        }
}
