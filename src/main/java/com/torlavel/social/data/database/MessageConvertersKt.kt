/*
 * One shared Gson, named MessageConvertersKt for Java, serializes every converter's JSON.
 */
@file:JvmName("MessageConvertersKt")

package com.torlavel.social.data.database

import com.google.gson.Gson

val convertGson = Gson()
