package com.android.basiclib.utils

/** The application context holder, under the name the push helpers use. */
typealias ContextUtil = AppContextHolder
