package com.torlavel.social.model.conversation

/**
 * The interaction block of a message's extra, kept as the server sends it; no field of it is read
 * on the client.
 */
class MessageInteraction
