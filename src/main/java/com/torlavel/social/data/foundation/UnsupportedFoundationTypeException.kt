package com.torlavel.social.data.foundation

private class UnsupportedFoundationTypeException(
    public val rawValue: Int,
) : IllegalStateException()
