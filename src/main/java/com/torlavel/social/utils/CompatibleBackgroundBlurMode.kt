package com.torlavel.social.utils

/** Where a background blur is done: by a RenderEffect (API 31+) or on the bitmap in software. */
enum class CompatibleBackgroundBlurMode { COMPOSE_RENDER_EFFECT, SOFTWARE_BITMAP }
