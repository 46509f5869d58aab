/*
 * Lists the phases a search page can be in, from idle to error.
 */
package com.torlavel.social.viewmodel.message

enum class SearchPagePhase {
    Idle,
    FirstLoading,
    PreviewRefreshing,
    Loaded,
    BusinessEmpty,
    Appending,
    Error,
    ErrorWithPreview,
}
