/*
 * Turns a per-entry content-type function into a lookup by index over items. The index must be in
 * range.
 */
package com.miroren.feature.editlog

import com.miroren.core.model.EditLogEntry

/** 種別キーはitemをcontentTypeへ射した値のまま返して保つ */
class ItemContentTypeLookup(
    private val contentType: ((EditLogEntry) -> Any?),
    private val items: List<EditLogEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
