/*
 * Declares an empty singleton object with no members or state.
 */
package com.torlavel.social.manager

object SingletonHolder
