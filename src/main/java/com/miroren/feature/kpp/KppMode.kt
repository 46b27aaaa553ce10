/*
 * Defines three view modes, each with a stored key and a display title.
 */
package com.miroren.feature.kpp

enum class KppMode(val key: String, val title: String) {
    List("list", "Список"),
    Calendar("calendar", "Календарь"),
    Board("board", "Доска"),
    ;

    companion object {
        /**
         * Unknown keys fall back to List.
         */
        fun of(k: String): KppMode = entries.firstOrNull { it.key == k } ?: List
    }
}
