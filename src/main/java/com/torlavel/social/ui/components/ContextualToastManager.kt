/*
 * Keeps a newest-first list of at most five toast messages in a state flow and removes each one on
 * its own after a fixed delay. Each message's pending removal job is kept in a map under the
 * message's id until that job finishes.
 */
package com.torlavel.social.ui.components

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ContextualToastManager(
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
    internal val displayDuration: Long = 1800L,
    internal val animationDuration: Long = 300L,
) {

    internal val mutableMessages = MutableStateFlow<List<ToastMessage>>(emptyList())
    internal val messages: StateFlow<List<ToastMessage>> = mutableMessages.asStateFlow()
    internal val dismissJobs = ConcurrentHashMap<String, Job>()

    companion object {
    }


    fun showToast(text: String) {
        val currentList = mutableMessages.value
        // Returns without adding once five toasts are showing; the take(5) below keeps the same
        // cap inside the atomic update.
        if (currentList.size >= 5) return  // Throttling : max 5 toasts

        val message = ToastMessage(text = text)

        mutableMessages.update { current ->
            (listOf(message) + current).take(5)
        }

        // Schedule auto-dismiss
        val job = scope.launch {
            delay(displayDuration)
            // After displayDuration (1800 ms by default), removal matches on id rather than text,
            // so other toasts with the same text stay.
            mutableMessages.update { current -> current.filterNot { it.id == message.id } }
            dismissJobs.remove(message.id)
        }
        dismissJobs[message.id] = job
    }


}
