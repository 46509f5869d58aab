package com.torlavel.social.ui.screens.h5

/**
 * Shared empty callback for callers that need no page-committed handling.
 */
internal val onPageCommittedNoOp: () -> Unit = {}
