/*
 * Names the stages of config and fixture caching, from reading through persisting.
 */
package com.syrara.tara.manager

enum class ConfigCacheCheckpoint {
    CONFIG_READ,
    FIXTURE_READ,
    BEFORE_CONFIG_WRITE,
    CONFIG_PERSISTED,
    FIXTURE_PERSISTED,
}
