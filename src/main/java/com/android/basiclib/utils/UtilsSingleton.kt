/*
 * Declares an empty singleton object with no members.
 */
package com.android.basiclib.utils

object UtilsSingleton
