package com.torlavel.social.viewmodel.discover

import com.torlavel.social.autoconnect.AutoConnectLogger

/** Receiver form of [AutoConnectLogger.lastSixChars], as the discover logs call it. */
internal fun String?.lastSixChars(): String = AutoConnectLogger.lastSixChars(this)
