/*
 * Declares SearchLandingStability, an empty class with no members.
 */
package com.torlavel.social.viewmodel.conversation

class SearchLandingStability
