package com.torlavel.social.data

/**
 * Log tag for this data source; the error handler repeats the same literal instead of using it.
 */
private const val TAG = "RemoteDataSource"
