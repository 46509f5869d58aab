package com.torlavel.social.utils

/** The text to show, or [default] when it is null or blank. */
fun displayTextOrDefault(text: String?, default: String): String =
    text?.takeIf { it.isNotBlank() } ?: default
