package com.miroren.feature.kpp

import com.miroren.core.model.KppSearch

/**
 * Resolves the content type of the suggestion at a list index.
 */
internal class KppValuePickerContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<KppSearch.Suggestion>,
) : Function1<Int?, Any?> {
    override fun invoke(p1: Int?): Any? {
        // A null index throws NullPointerException before any list lookup.
        return invoke(p1!!)
    }

    /**
     * contentType gets the Suggestion as Any; its result may be null.
     */
    public operator fun invoke(index: Int): Any? {
        return contentType.invoke(
            items[index]
        )
    }

}
