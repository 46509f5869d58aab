/*
 * Three outcomes: Empty, a Selected non-null input, or Dismissed.
 */
package com.torlavel.social.ui.screens.message.scanner

internal sealed interface QrSelection<out T> {
    object Empty : QrSelection<Nothing>
    data class Selected<T : Any>(val input: T) : QrSelection<T>
    object Dismissed : QrSelection<Nothing>
}
