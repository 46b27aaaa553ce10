/*
 * Decodes through the app's networkJson to check that the flexible serializers accept both plain
 * numbers and formatted strings. A non-breaking-space thousands separator with a comma decimal
 * reads as 750000.5, "12,7" gives the int 12, and an unreadable list item becomes 0.0.
 */
package com.miroren.core.model

import com.miroren.core.network.networkJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Amounts and counts arrive as JSON numbers or as formatted strings; the serializers read both. */
class FlexibleNumbersTest {
    private fun <T> read(s: kotlinx.serialization.KSerializer<T>, json: String): T = networkJson.decodeFromString(s, json)

    @Test
    fun numbersAndFormattedStringsReadAlike() {
        assertEquals(750000.5, read(FlexibleDoubleSerializer, "\"750\u00A0000,50\""), 0.0)
        assertEquals(750000.5, read(FlexibleDoubleSerializer, "750000.5"), 0.0)
        assertEquals(12, read(FlexibleIntSerializer, "\"12,7\""))
        assertEquals(listOf(1.5, 0.0, 3.0), read(FlexDoubleListSerializer, "[1.5, \"x\", \"3\"]"))
    }

    /**
     * The plain serializers fall back to 0 for text or null input. The OrNull ones give null for
     * an empty string and for NaN.
     */
    @Test
    fun missingOrBadValuesGiveZeroOrNullByName() {
        assertEquals(0.0, read(FlexibleDoubleSerializer, "\"abc\""), 0.0)
        assertEquals(0, read(FlexibleIntSerializer, "null"))
        assertNull(read(FlexibleDoubleOrNullSerializer, "\"\""))
        assertNull(read(FlexibleIntOrNullSerializer, "\"NaN\""))
    }
}
