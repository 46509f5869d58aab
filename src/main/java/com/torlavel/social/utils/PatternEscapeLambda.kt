/*
 * Turns one character into a regex pattern that matches it literally.
 */
package com.torlavel.social.utils

import kotlin.text.Regex

object PatternEscapeLambda : Function1<Char, String> {

    override fun invoke(char: Char): String {
        return Regex.escape(char.toString())
    }
}
