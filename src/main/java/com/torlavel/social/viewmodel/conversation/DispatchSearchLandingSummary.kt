/*
 * Provides a function that turns any search landing effect into its text description.
 */
package com.torlavel.social.viewmodel.conversation

private fun dispatchSearchLandingSummary(): (SearchLandingEffect) -> String = SearchLandingEffect::describeEffect
