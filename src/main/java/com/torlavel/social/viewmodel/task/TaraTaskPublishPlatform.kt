/*
 * Names three places a task can be published from, each with a fixed integer value.
 */
package com.torlavel.social.viewmodel.task

enum class TaraTaskPublishPlatform(val value: Int) {
    ONBOARDING_GRAPH(1),
    PUBLISH_SHEET(2),
    MY_PROFILE(3)
}
