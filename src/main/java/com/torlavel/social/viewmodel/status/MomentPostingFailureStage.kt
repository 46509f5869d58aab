/*
 * Names the two stages, Upload and Mutation, at which a posting failure is recorded.
 */
package com.torlavel.social.viewmodel.status

enum class MomentPostingFailureStage {
    Upload,
    Mutation
}
