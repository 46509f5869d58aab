/*
 * Gson type token for Any, letting Gson choose the parsed type.
 */
package com.torlavel.social.utils

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
