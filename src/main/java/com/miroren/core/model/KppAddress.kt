package com.miroren.core.model

/** KPP address normalization helpers: pure JVM string analysis. */
object KppAddress {
    private val streetWords = listOf(
        "ул.", "улица", "пр-кт", "проспект", "ш.", "шоссе", "пер.", "переулок",
        "наб.", "набережная", "бул.", "бульвар", "пл.", "площадь", "россия", "г. ", "обл.",
    )
    /**
     * Matches a word of three or more letters ending in a house number, e.g. "тверская 12а" or
     * "тверская 12 стр 3".
     */
    private val trailingNumber = Regex("[а-яё]{3,}\\s+\\d{1,4}[а-я]?(\\s*(к|стр)\\.?\\s*\\d+)?$")
    /**
     * Same number tail after room or set words, so "павильон 3" is not taken for a street.
     */
    private val notStreet = Regex("(павильон|этаж|зал|корпус|кабинет|комната|блок|студия|серия|смена|подъезд)\\s+\\d{1,4}[а-я]?(\\s*(к|стр)\\.?\\s*\\d+)?$")
    /**
     * The marker must start the text or follow whitespace, a comma or a dot.
     */
    private val house = Regex("(^|[\\s,.])(д\\.|дом|стр\\.|к\\.)\\s*\\d")

    /**
     * False when either side is null, even if both are.
     */
    fun same(a: String?, b: String?): Boolean = a != null && b != null && fold(a) == fold(b)

    /** Фрагмент в скобках в конце текста, если он похож на адрес (номер дома, название с номером
     *  в конце или слово улицы вместе с цифрой); иначе null. */
    fun inParentheses(text: String?): String? {
        val s = text ?: return null
        if (!s.endsWith(")")) return null
        val open = s.lastIndexOf('(')
        if (open < 0) return null
        val inner = s.substring(open + 1, s.length - 1).trim()
        // Fragments under eight characters are never treated as addresses.
        if (inner.length < 8) return null
        // All patterns are lowercase, so matching runs on the lowered copy; the original text is
        // returned.
        val l = inner.lowercase()
        val house = house.containsMatchIn(l)
        val street = streetWords.any { l.contains(it) }
        val trailing = trailingNumber.containsMatchIn(l) && !notStreet.containsMatchIn(l)
        if (!house && !trailing) {
            // A street word alone is not enough; some digit must also appear.
            if (!street || !l.any { it.isDigit() }) return null
        }
        return inner
    }

    /** Fold for address match: lowercase + ё→е + collapsed whitespace. */
    private fun fold(s: String) = s.lowercase().replace('ё', 'е').split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ")
}
