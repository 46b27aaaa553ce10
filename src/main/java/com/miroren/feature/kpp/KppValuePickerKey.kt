package com.miroren.feature.kpp

import com.miroren.core.model.KppSearch

/**
 * Resolves the item key of the suggestion at a list index.
 */
internal class KppValuePickerKey(
    private val key: (Any) -> Any,
    private val items: List<KppSearch.Suggestion>,
) : Function1<Int?, Any> {
    override fun invoke(p1: Int?): Any {
        // A null index throws NullPointerException before any list lookup.
        return invoke(p1!!)
    }

    /**
     * key receives the Suggestion typed as Any; index must lie within items.
     */
    public operator fun invoke(index: Int): Any {
        return key.invoke(
            items[index]
        )
    }

}
