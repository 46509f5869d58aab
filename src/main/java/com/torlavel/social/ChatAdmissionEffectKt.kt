/*
 * Produces short descriptive text for values and routes a chat admission effect to one of three
 * callbacks.
 */
package com.torlavel.social

import com.torlavel.social.data.PublishChatAdmissionEffect

/** 取 '?' 之前的部分并截断到 160 个字符，null 时返回 "null" */
fun String?.sanitizeText(): String =
    this
        ?.substringBefore("?")
        ?.take(160)
        ?: "null"

/**
 * Strings go through sanitizeText, and any other value yields its class name instead of its
 * contents; for example, 42 gives kotlin.Int.
 */
fun Any?.describeValue(): String =
    when (this) {
        null -> "null"
        is String -> sanitizeText()
        else -> this::class.qualifiedName?.sanitizeText()
            ?: this::class.simpleName
            ?: "unknown"
    }

inline fun dispatchChatAdmissionEffect(
    effect: PublishChatAdmissionEffect?,
    onNavigate: (String) -> Unit,
    onShowGuide: () -> Unit,
    onError: () -> Unit,
) {
    // A null effect or any other subtype is ignored, and only NavigateOnce passes data, its
    // targetId.
    when (effect) {
        is PublishChatAdmissionEffect.NavigateOnce -> onNavigate(effect.targetId)
        is PublishChatAdmissionEffect.ShowGuide -> onShowGuide()
        is PublishChatAdmissionEffect.Error -> onError()
        else -> Unit
    }
}
