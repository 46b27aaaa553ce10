/*
 * Puts a shift's scenes and breaks under one type, so a single list can hold both, keyed by
 * orderInShift.
 */
package com.miroren.feature.kpp

import com.miroren.core.model.KppShift

internal sealed interface ShiftItem {
    val order: Int
    data class Scene(val s: KppShift.KppScene) : ShiftItem { override val order: Int get() = s.orderInShift }
    data class Pause(val b: KppShift.KppBreak) : ShiftItem { override val order: Int get() = b.orderInShift }
}
