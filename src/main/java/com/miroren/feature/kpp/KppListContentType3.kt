package com.miroren.feature.kpp

import com.miroren.core.model.KppShift

/**
 * Resolves the content type of the shift at a list index.
 */
internal class KppListContentType3(
    private val contentType: (KppShift) -> Any?,
    private val items: List<KppShift>,
) : Function1<Int?, Any?> {
    override fun invoke(p1: Int?): Any? {
        // A null index throws NullPointerException; an out-of-range one throws
        // IndexOutOfBoundsException. The result may be null.
        return invoke(p1!!)
    }

    public operator fun invoke(index: Int): Any? {
        return contentType.invoke(
            items[index]
        )
    }

}
