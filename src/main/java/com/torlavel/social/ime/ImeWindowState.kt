package com.torlavel.social.ime

/** State of one IME window. */
data class ImeWindowState(
    val surface: ImeSurface = ImeSurface.Other,
    val imePhase: ImePhase = ImePhase.Unknown,
    val verdict: ImeCompatibilityMode = ImeCompatibilityMode.Unknown,
    val appliedMode: ImeWindowMode = ImeWindowMode.EdgeToEdge,
    val pendingMode: ImeWindowMode? = null,
    val restoreRequestedAtElapsedMs: Long? = null,
    val showRequestGeneration: Long = 0L,
)
