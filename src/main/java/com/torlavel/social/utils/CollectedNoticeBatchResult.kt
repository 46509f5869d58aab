package com.torlavel.social.utils

/** How handleCollectedNoticeBatch ended: all handled, stopped at a forced logout, or ownership lost. */
enum class CollectedNoticeBatchResult { Completed, ForceLogout, OwnershipLost }
