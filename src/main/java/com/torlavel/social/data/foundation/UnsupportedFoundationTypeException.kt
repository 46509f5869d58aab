package com.torlavel.social.data.foundation

internal class UnsupportedFoundationTypeException(
    public val rawValue: Int,
) : IllegalStateException()
