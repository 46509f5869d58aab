/*
 * Enumerates four load states: pending, loading, then success or failure.
 */
package com.torlavel.social.model.presentation

enum class UserDemandLoadState {
    PENDING,
    LOADING,
    SUCCESS,
    FAILED,
}
