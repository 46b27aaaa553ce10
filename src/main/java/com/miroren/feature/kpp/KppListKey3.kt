package com.miroren.feature.kpp

import com.miroren.core.model.KppShift

/**
 * Resolves the item key of the shift at a list index.
 */
internal class KppListKey3(
    private val key: (KppShift) -> Any,
    private val items: List<KppShift>,
) : Function1<Int?, Any> {
    override fun invoke(p1: Int?): Any {
        // A null index throws NullPointerException; an out-of-range one throws
        // IndexOutOfBoundsException.
        return invoke(p1!!)
    }

    public operator fun invoke(index: Int): Any {
        return key.invoke(
            items[index]
        )
    }

}
