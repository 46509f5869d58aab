/*
 * A shared lambda that ignores its Boolean and does nothing.
 */
package com.torlavel.social.ui.screens.conversation

private val BooleanNoOp: (Boolean) -> Unit = {}
