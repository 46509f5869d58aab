package com.torlavel.social.ui.screens

// No-op callback
private fun emptyAction(): () -> Unit = {}
