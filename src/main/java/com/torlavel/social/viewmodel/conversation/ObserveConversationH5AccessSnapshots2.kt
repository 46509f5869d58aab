/*
 * Holds a suspending invoke operator that accepts two arguments and returns Unit.
 */
package com.torlavel.social.viewmodel.conversation

internal class ObserveConversationH5AccessSnapshots2 {
    suspend operator fun invoke(pageIndex: Unit, size: Long): Unit = Unit
}
