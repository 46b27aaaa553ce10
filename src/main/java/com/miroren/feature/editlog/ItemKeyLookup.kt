/*
 * Turns a per-entry key function into a lookup by index, for example index 2 gives key(items[2]).
 */
package com.miroren.feature.editlog

import com.miroren.core.model.EditLogEntry

/** 同一性キーはitemをkeyへ射した値のまま返して保つ */
class ItemKeyLookup(
    private val key: ((EditLogEntry) -> Any),
    private val items: List<EditLogEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
