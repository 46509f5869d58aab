/*
 * Adapts a Job-returning forward action into a plain callback, dropping the returned Job.
 */
package com.torlavel.social.ui.screens.conversation

import kotlinx.coroutines.Job

private class ForwardAndOpenWrapper(private val forwardAndOpen: () -> Job) : Function0<Unit> {
    override fun invoke() {
        forwardAndOpen()
    }
}
