package com.android.basiclib.utils

/**
 * Declares no members.
 */
object EmptyUtils
