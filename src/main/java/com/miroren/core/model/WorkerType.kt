/*
 * Worker-type string constants with Russian display labels.
 */
package com.miroren.core.model

object WorkerType {
    const val PERSON = "PERSON"
    const val EQUIPMENT = "EQUIPMENT"
    const val TRANSPORT = "TRANSPORT"
    const val CATERING = "CATERING"

    /**
     * Unrecognised types, including an empty string, fall back to the PERSON label.
     */
    fun label(t: String) = when (t) {
        PERSON -> "Человек"
        EQUIPMENT -> "Оборудование"
        TRANSPORT -> "Транспорт"
        CATERING -> "Питание"
        else -> "Человек"
    }
}
