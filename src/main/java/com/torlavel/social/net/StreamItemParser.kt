/*
 * Turns one line of a prompt-generation stream into a typed item, returning null for blank,
 * non-object, unrecognised or malformed JSON.
 */
package com.torlavel.social.net

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.torlavel.social.model.GenerateUserDemandPromptResp
import com.torlavel.social.model.GenerateUserDemandPromptRespData

object StreamItemParser {
    @JvmField
    val gson = Gson()

    // An object with "code" is a full response envelope, one with "prompt" is a streamed data chunk.
    @JvmStatic
    fun parse(json: String): GenerateUserDemandPromptStreamItem? {
        val trimmed = json.trim()
        if (trimmed.isEmpty()) return null
        return try {
            // The text is parsed twice: first as a tree to inspect its keys, then again by Gson
            // into the chosen model.
            val root = JsonParser.parseString(trimmed)
            if (!root.isJsonObject) return null
            val obj = root.asJsonObject
            // code is checked first, so {"code":0,"prompt":"x"} becomes an envelope, not a chunk.
            if (obj.has("code")) {
                GenerateUserDemandPromptStreamItem.EnvelopeResponse(
                    gson.fromJson(
                        trimmed,
                        GenerateUserDemandPromptResp::class.java
                    )
                )
            } else {
                if (obj.has("prompt")) {
                    GenerateUserDemandPromptStreamItem.SseDataChunk(
                        gson.fromJson(trimmed, GenerateUserDemandPromptRespData::class.java)
                    )
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // Any parse or mapping exception yields null, the same result as a valid object with
            // neither key.
            null
        }
    }
}
