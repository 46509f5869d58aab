package com.android.basiclib.utils

/** How the app was opened, as AppLaunchUtil reads it from the starting intent. */
enum class AppLaunchSource { LAUNCHER, VIEW, SHARE, NOTIFICATION, OTHER }
