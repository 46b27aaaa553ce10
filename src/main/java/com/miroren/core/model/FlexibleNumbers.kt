package com.miroren.core.model

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/**
 * Parses budget / box numbers given as text, ignoring regular, non-breaking and narrow
 * non-breaking spaces and accepting a comma as decimal separator ("750000,50", "750 000.50").
 * Returns null for empty, unparsable or non-finite values.
 */
fun parseFlexibleNumber(raw: String): Double? {
    // A comma always becomes the decimal point, so "1,000.50" turns into "1.000.50" and yields
    // null.
    val trimmed = raw.trim().replace("\u00A0", "").replace("\u202F", "").replace(" ", "")
        .replace(',', '.')
    if (trimmed.isEmpty()) return null
    // "NaN" and "Infinity" parse as Doubles, so takeIf rejects them.
    return trimmed.toDoubleOrNull()?.takeIf { it.isFinite() }
}

/** Decodes a number that may arrive either as a JSON number or as a string. */
internal fun decodeFlexible(decoder: Decoder): Double? {
    return when (decoder) {
        is JsonDecoder -> {
            // Quoted and bare numbers both expose their text through content; arrays and objects
            // give null.
            when (val el = decoder.decodeJsonElement()) {
                is JsonNull -> null
                is JsonPrimitive -> parseFlexibleNumber(el.content)
                else -> null
            }
        }
        else -> {
            runCatching { decoder.decodeDouble() }.getOrNull()
                ?: runCatching { parseFlexibleNumber(decoder.decodeString()) }.getOrNull()
        }
    }
}
