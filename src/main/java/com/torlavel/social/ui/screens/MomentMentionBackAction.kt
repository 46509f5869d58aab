/*
 * Two values naming a back outcome, hiding the IME or dismissing.
 */
package com.torlavel.social.ui.screens

enum class MomentMentionBackAction { HideIme, Dismiss }
