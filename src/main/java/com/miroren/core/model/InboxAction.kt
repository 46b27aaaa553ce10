package com.miroren.core.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// A server-described action on an inbox item.
@Serializable
data class InboxAction(
    val key: String = "",
    val label: String = "",
    /** Rendering hint from the server, "normal" by default. */
    val style: String = "normal",
    val method: String = "POST",
    val path: String = "",
    val body: JsonObject = JsonObject(emptyMap()),
    val input: Input? = null,
) {
    /** Input descriptor for sending the user-typed text back as part of the body. */
    @Serializable
    data class Input(val field: String, val label: String = "", val required: Boolean = false)

    /**
     * Build the JSON body to send for this action. Without an [input] the static [body] is
     * sent as-is. Otherwise the trimmed user text is merged in under the field the server
     * named, unless it is empty and the input is not required.
     */
    fun requestBody(text: String?): JsonObject {
        val inp = input ?: return body
        /**
         * Null and whitespace-only text both count as empty here.
         */
        val value = text?.trim().orEmpty()
        if (value.isEmpty() && !inp.required) return body
        /**
         * The typed value overrides any same-named key in the static body. A required input still
         * sends "" when nothing was typed.
         */
        return JsonObject(body + (inp.field to JsonPrimitive(value)))
    }
}
