package com.miroren.feature.kpp

import com.miroren.core.model.KppSearch

/**
 * Resolves the content type of the suggestion at a list index.
 */
internal fun KppValuePickerContentType(
    contentType: (Any) -> Any,
    items: List<KppSearch.Suggestion>,
): (Int) -> Any? = { index ->
    // contentType gets the Suggestion as Any; its non-null result is widened to Any?.
    contentType(items[index])
}
