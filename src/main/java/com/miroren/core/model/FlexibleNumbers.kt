package com.miroren.core.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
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

/** Int from a number or a numeric string; null, blank or unparsable input gives 0. */
object FlexibleIntSerializer : KSerializer<Int> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.miroren.core.model.FlexibleInt", PrimitiveKind.INT)

    // A fractional value is cut towards zero: "12,7" gives 12.
    override fun deserialize(decoder: Decoder): Int = decodeFlexible(decoder)?.toInt() ?: 0

    override fun serialize(encoder: Encoder, value: Int) = encoder.encodeInt(value)
}

/** Like [FlexibleIntSerializer], but null, blank or unparsable input gives null. */
object FlexibleIntOrNullSerializer : KSerializer<Int?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.miroren.core.model.FlexibleIntOrNull", PrimitiveKind.INT).nullable

    override fun deserialize(decoder: Decoder): Int? = decodeFlexible(decoder)?.toInt()

    override fun serialize(encoder: Encoder, value: Int?) {
        if (value == null) encoder.encodeNull() else encoder.encodeInt(value)
    }
}

/** Double from a number or a numeric string ("750 000,50"); null, blank or unparsable input gives 0.0. */
object FlexibleDoubleSerializer : KSerializer<Double> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.miroren.core.model.FlexibleDouble", PrimitiveKind.DOUBLE)

    override fun deserialize(decoder: Decoder): Double = decodeFlexible(decoder) ?: 0.0

    override fun serialize(encoder: Encoder, value: Double) = encoder.encodeDouble(value)
}

/** Like [FlexibleDoubleSerializer], but null, blank or unparsable input gives null. */
object FlexibleDoubleOrNullSerializer : KSerializer<Double?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.miroren.core.model.FlexibleDoubleOrNull", PrimitiveKind.DOUBLE).nullable

    override fun deserialize(decoder: Decoder): Double? = decodeFlexible(decoder)

    override fun serialize(encoder: Encoder, value: Double?) {
        if (value == null) encoder.encodeNull() else encoder.encodeDouble(value)
    }
}

/**
 * List of numbers whose items may be numbers or numeric strings. An unparsable item becomes 0.0,
 * so positions are kept; a single value gives a one-item list, an object an empty list.
 */
object FlexDoubleListSerializer : KSerializer<List<Double>> {
    private val delegate = ListSerializer(Double.serializer())
    override val descriptor: SerialDescriptor = delegate.descriptor

    override fun deserialize(decoder: Decoder): List<Double> {
        if (decoder !is JsonDecoder) return delegate.deserialize(decoder)
        return when (val el = decoder.decodeJsonElement()) {
            is JsonArray -> el.map { (it as? JsonPrimitive)?.let { p -> parseFlexibleNumber(p.content) } ?: 0.0 }
            is JsonNull -> emptyList()
            is JsonPrimitive -> listOf(parseFlexibleNumber(el.content) ?: 0.0)
            else -> emptyList()
        }
    }

    override fun serialize(encoder: Encoder, value: List<Double>) = delegate.serialize(encoder, value)
}

/**
 * Feature codes: a list of strings or of objects with a "code" field. Blank codes are dropped;
 * anything but a list gives an empty list.
 */
object FeatureCodesSerializer : KSerializer<List<String>> {
    private val delegate = ListSerializer(String.serializer())
    override val descriptor: SerialDescriptor = delegate.descriptor

    override fun deserialize(decoder: Decoder): List<String> {
        if (decoder !is JsonDecoder) return delegate.deserialize(decoder)
        val codes = when (val el = decoder.decodeJsonElement()) {
            is JsonArray -> el.mapNotNull { item ->
                when (item) {
                    is JsonNull -> null
                    is JsonPrimitive -> item.content
                    is JsonObject -> (item["code"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
                    else -> null
                }
            }
            else -> emptyList()
        }
        return codes.map { it.trim() }.filter { it.isNotEmpty() }
    }

    override fun serialize(encoder: Encoder, value: List<String>) = delegate.serialize(encoder, value)
}
