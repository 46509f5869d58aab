package com.torlavel.social.model.platform

/**
 * Stages of one image save at which admission is checked.
 */
enum class ImageSaveAdmissionStage {
    /**
     * Each value names a point in one save where admission is checked.
     */
    BeforeInsert,
    BeforeCommit,
}
