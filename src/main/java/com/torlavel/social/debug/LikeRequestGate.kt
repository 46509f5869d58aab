/*
 * Declares an empty singleton with no members or state.
 */
package com.torlavel.social.debug

object LikeRequestGate
