/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.syrara.tara.ui

object Placeholder
