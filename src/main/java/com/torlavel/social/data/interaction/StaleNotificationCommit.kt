/*
 * An exception with a fixed message for a stale notification request.
 */
package com.torlavel.social.data.interaction

class StaleNotificationCommit : IllegalStateException("Notification request is stale")
