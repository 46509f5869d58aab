/*
 * Declares an empty singleton object with no members.
 */
package com.torlavel.social.model.message

object MessageDefaults
