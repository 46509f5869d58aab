/*
 * Admission steps: bootstrap runs first, and recoverRoute is used only after bootstrap fails with
 * nothing published.
 */
package com.torlavel.social.startup

internal interface StartupBootstrapper {
    suspend fun bootstrap(handle: StartupAdmissionCoordinator.AdmissionHandle): StartupDestination
    suspend fun recoverRoute(handle: StartupAdmissionCoordinator.AdmissionHandle): StartupDestination
}
