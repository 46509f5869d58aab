/*
 * Tells the conversation surface apart from every other surface.
 */
package com.torlavel.social.ime

enum class ImeSurface { Conversation, Other }
