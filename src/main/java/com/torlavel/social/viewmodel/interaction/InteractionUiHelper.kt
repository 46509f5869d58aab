/*
 * Helpers for the interaction screens. They update a conversation draft's text and voice flag,
 * pass coroutine exceptions to service-loaded handlers and then to the thread's handler, and show
 * centered black toasts. An OAID callback reports OAID as unsupported. The companion object
 * forwards to these helpers so callers can reach them by class name.
 */
package com.torlavel.social.viewmodel.interaction

import android.view.Gravity
import com.github.gzuliyujiang.oaid.IGetter
import com.github.gzuliyujiang.oaid.OAIDException
import com.hjq.toast.Toaster
import com.hjq.toast.style.BlackToastStyle
import com.torlavel.social.viewmodel.conversation.ConversationDetailState
import kotlin.coroutines.CoroutineContext
import java.util.ServiceLoader
import kotlinx.coroutines.CoroutineExceptionHandler
import oaid.OaidCallback

/**
 * The voice flag stays set for the rest of a draft and resets when the text becomes empty; for
 * example, voice "hi" and then typed "hi!" keep it true, while clearing to "" sets it false.
 */
internal fun ConversationDetailState.withDraftText(
    text: String,
    fromVoiceInput: Boolean
): ConversationDetailState {
    return copy(
        inputText = text,
        hasVoiceInputInCurrentDraft = text.isNotEmpty() &&
            (hasVoiceInputInCurrentDraft || fromVoiceInput)
    )
}

// Offers the exception to every platform handler, then to the current thread's uncaught-exception handler.
internal fun handleCoroutineException(
    throwable: Throwable,
    context: CoroutineContext
) {
    // Looks up the handlers through ServiceLoader on every call, using the class loader of the
    // handler interface.
    val handlers = ServiceLoader.load(CoroutineExceptionHandler::class.java, CoroutineExceptionHandler::class.java.classLoader).toList()
    for (handler in handlers) {
        try {
            handler.handleException(context, throwable)
        } catch (handlerException: Throwable) {
            // The class name is matched as text, and this marker makes the function return before
            // the thread handler below is reached.
            if (handlerException.javaClass.name == "kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed") return
            // A handler that rethrows the original exception passes it on unchanged; any other
            // failure wraps the handler's exception and adds the original as suppressed.
            val finalException = if (throwable === handlerException) {
                throwable
            } else {
                RuntimeException(
                    "Exception while trying to handle coroutine exception",
                    handlerException
                ).apply {
                    addSuppressed(throwable)
                }
            }
            val currentThread = Thread.currentThread()
            // After reporting, the loop still goes on to the next handler.
            currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, finalException)
        }
    }
    // Any failure while attaching the context is ignored, so the thread handler below still runs.
    try {
        throwable.addSuppressed(RuntimeException(context.toString()))
    } catch (_: Throwable) {
    }
    val currentThread = Thread.currentThread()
    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, throwable)
}

/**
 * Every call sets Toaster to the black style and centered gravity with no offset before it shows
 * the text.
 */
fun Any.showToast(text: String?) {
    Toaster.setStyle(BlackToastStyle())
    Toaster.setGravity(Gravity.CENTER, 0, 0)
    Toaster.show(text)
}

fun Any.showToastResId(resId: Int) {
    Toaster.setStyle(BlackToastStyle())
    Toaster.setGravity(Gravity.CENTER, 0, 0)
    Toaster.show(resId)
}

fun Any.showToast(resId: Int) = showToastResId(resId)

/**
 * Unit serves as the receiver because showToast never uses its receiver.
 */
fun ShowToast(text: String?) = Unit.showToast(text)

fun ShowToastRes(resId: Int, owner: Any) = owner.showToastResId(resId)

fun showToastResId(resId: Int, owner: Any) = owner.showToastResId(resId)

fun toastResource(resId: Int, owner: Any) = owner.showToastResId(resId)

internal class InteractionUiHelper : OaidCallback {
    // With support reported as false, every failure request gets an "Unsupported" error.
    override fun isOaidSupported(): Boolean = false

    override fun onOaidFailed(callback: IGetter) {
        callback.onOAIDGetError(OAIDException("Unsupported"))
    }

    /** The file's helpers as the callers name them: InteractionUiHelper.showToast(owner, text) and so on. */
    companion object {
        fun showToast(owner: Any, text: String?) = owner.showToast(text)

        fun showMessage(owner: Any, text: String?) = owner.showToast(text)

        fun showToastResId(resId: Int, owner: Any) = owner.showToastResId(resId)

        fun withDraftText(state: ConversationDetailState, text: String, fromVoiceInput: Boolean): ConversationDetailState =
            state.withDraftText(text, fromVoiceInput)
    }
}
