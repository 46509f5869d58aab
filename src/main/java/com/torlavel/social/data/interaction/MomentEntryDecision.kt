/*
 * Lists the two outcomes of deciding whether a viewer may open a moment.
 */
package com.torlavel.social.data.interaction

enum class MomentEntryDecision { Open, Unavailable }
