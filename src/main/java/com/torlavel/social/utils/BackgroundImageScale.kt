package com.torlavel.social.utils

/** How a blurred background image fills its box. */
enum class BackgroundImageScale { CROP }
