/*
 * Gson type token that keeps Map<String, Any> for parsing JSON objects.
 */
package com.torlavel.social.utils

import com.google.gson.reflect.TypeToken

class JsonMapTypeToken : TypeToken<Map<String, Any>>()
