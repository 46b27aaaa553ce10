package com.miroren.feature.kpp

import com.miroren.core.model.KppShift

/**
 * Resolves the item key of the shift at a list index.
 */
internal fun KppListKey2(
    key: (KppShift) -> Any,
    items: List<KppShift>,
): (Int) -> Any = { index ->
    // An out-of-range index throws IndexOutOfBoundsException.
    key(items[index])
}
