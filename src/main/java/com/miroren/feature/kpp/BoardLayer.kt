/*
 * Maps each text layer of a shift scene card to the scene field it shows, with a Russian title for
 * the layer picker.
 */
package com.miroren.feature.kpp

import com.miroren.core.model.KppShift

/** Слои текста на КПП-плашке; у слоя Main текста нет (null). */
enum class BoardLayer(val title: String) {
    Main("Сцены"),
    Synopsis("Описание"),
    Props("Реквизит"),
    Costume("Костюм"),
    Makeup("Грим"),
    Extras("Массовка"),
    Transport("Транспорт"),
    Notes("Примечания");

    /**
     * Trims the chosen field and returns null when it is missing or blank after trimming, so Main
     * always yields null.
     */
    fun text(s: KppShift.KppScene): String? = when (this) {
        Main -> null
        Synopsis -> s.synopsis
        Props -> s.props
        Costume -> s.costumeNote
        Makeup -> s.makeupNote
        // Joins the two extras fields with "; " and skips null or empty ones, so if both are
        // missing the empty result becomes null.
        Extras -> listOfNotNull(s.extras, s.groupExtras).filter { it.isNotEmpty() }.joinToString("; ")
        Transport -> s.transport
        Notes -> s.notes
    }?.trim()?.takeIf { it.isNotEmpty() }
}
