/*
 * Declares one private top-level string constant, visible only within this file.
 */
package com.torlavel.social.data

private const val PUBLISH_ALLOWED_PEER_KEY_PREFIX = "v330_publish_allowed_peer_ids_"
