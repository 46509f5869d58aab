package com.google.gson

/** The app's name for [Gson]. */
typealias u3007u3007 = Gson
