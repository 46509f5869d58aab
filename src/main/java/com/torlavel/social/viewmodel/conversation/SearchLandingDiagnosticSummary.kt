/*
 * Stateless function object that maps a search landing effect to its describeEffect text.
 */
package com.torlavel.social.viewmodel.conversation

internal object SearchLandingDiagnosticSummary : (SearchLandingEffect) -> String {
    override fun invoke(effect: SearchLandingEffect): String = effect.describeEffect()
}
