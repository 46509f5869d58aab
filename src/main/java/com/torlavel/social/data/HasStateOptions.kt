package com.torlavel.social.data

import com.torlavel.social.model.ListStateOptionResp

/** Checks whether the state-options response contains any options. */
internal fun hasStateOptions(data: ListStateOptionResp): Boolean = data.options.isNotEmpty()
