/*
 * Formats money and dates for display and parses typed amounts; format uses one cached
 * DecimalFormat per thread, while parse only passes the text to parseFlexibleNumber.
 */
package com.miroren.core.model

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object Money {

    /**
     * One formatter per thread, because DecimalFormat is not thread-safe.
     */
    private val fmt: ThreadLocal<DecimalFormat> = ThreadLocal.withInitial {
        val symbols = DecimalFormatSymbols(Locale.ROOT).apply {
            groupingSeparator = '\u00A0' // нерастягиваемый пробел
            decimalSeparator = ','
        }
        // Keeps at most two fraction digits and drops trailing zeros, so 1234.5 becomes "1 234,5"
        // with a non-breaking space.
        DecimalFormat("#,##0.##", symbols)
    }

    fun format(value: Double, withRuble: Boolean = false): String {
        val s = fmt.get().format(value)
        return if (withRuble) "$s\u00A0₽" else s
    }

    /** Начальное значение для поля ввода: целое без дробной части, иначе два знака после точки. */
    fun input(value: Double): String =
        if (value == kotlin.math.round(value)) "${value.toLong()}"
        else String.format(Locale.ROOT, "%.2f", value)

    /** Парсинг свободного ввода. */
    fun parse(text: String): Double? = parseFlexibleNumberPublic(text)

    /** YYYY-MM-DD → DD.MM.YYYY. */
    fun dateRu(raw: String?): String {
        if (raw == null) return ""
        // Keeps only the first ten characters, so any time part is dropped; text that does not
        // split into three parts on dashes comes back unchanged.
        val d = raw.take(10)
        val parts = d.split("-")
        return if (parts.size == 3) "${parts[2]}.${parts[1]}.${parts[0]}" else raw
    }
}

// public-обёртка над parseFlexibleNumber
fun parseFlexibleNumberPublic(raw: String): Double? = parseFlexibleNumber(raw)
