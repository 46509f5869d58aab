package com.torlavel.social.foundation.h5

import com.google.re2j.Pattern

/** Compiled RE2/J rules for matching text links. */
class H5LinkRules internal constructor(
    internal val rules: List<Pattern>,
) {
    /**
     * Empty companion, kept so extension factories can hang off it.
     */
    companion object
}
