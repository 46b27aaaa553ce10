package com.miroren.feature.kpp

import com.miroren.core.model.KppShift

/**
 * Resolves the content type of the shift at a list index.
 */
internal fun KppListContentType3(
    contentType: (KppShift) -> Any?,
    items: List<KppShift>,
): (Int) -> Any? = { index ->
    // An out-of-range index throws IndexOutOfBoundsException. The result may be null.
    contentType(items[index])
}
