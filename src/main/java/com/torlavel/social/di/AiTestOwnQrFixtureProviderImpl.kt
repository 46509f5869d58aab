/*
 * Adapts the own-QR fixture lookup to the foundation provider interface, using the Context given
 * at construction.
 */
package com.torlavel.social.di

import android.content.Context
import com.torlavel.social.data.foundation.AiTestOwnQrFixtureDecision
import com.torlavel.social.data.foundation.AiTestOwnQrFixtureProvider
import com.torlavel.social.debug.OwnQrFixtures

/**
 * 把自己二维码的夹具解析转交给 debug 夹具。
 *
 * @property context 当前宿主环境提供的 [Context]。
 */
class AiTestOwnQrFixtureProviderImpl(
    private val context: Context,
) : AiTestOwnQrFixtureProvider {
    /**
     * Returns what OwnQrFixtures.resolve yields for that Context, including null, without change.
     */
    override fun resolve(): AiTestOwnQrFixtureDecision? {
        return OwnQrFixtures.resolve(context)
    }
}
