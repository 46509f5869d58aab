/*
 * A callback that does nothing with any checkpoint it receives.
 */
package com.syrara.tara.manager

private object ConfigCheckpointCallback : (ConfigCacheCheckpoint) -> Unit {
    override fun invoke(checkpoint: ConfigCacheCheckpoint) = Unit
}
