package com.miroren.feature.kpp

import com.miroren.core.model.KppSearch

/**
 * Resolves the item key of the suggestion at a list index.
 */
internal fun KppValuePickerKey(
    key: (Any) -> Any,
    items: List<KppSearch.Suggestion>,
): (Int) -> Any = { index ->
    // key receives the Suggestion typed as Any; index must lie within items.
    key(items[index])
}
