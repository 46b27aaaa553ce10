/*
 * Wraps a shift's scenes, breaks and generated scenes in one sealed type so a board can sort them
 * by order and tell them apart by key.
 */
package com.miroren.feature.kpp

import com.miroren.core.model.KppShift
import com.miroren.core.model.ScenarioScene

/** Пункт схемы смены: сцена, пауза или сгенерированная сцена. */
sealed interface BoardItem {
    val order: Int
    val key: String

    data class Scene(val s: KppShift.KppScene) : BoardItem {
        override val order get() = s.orderInShift
        /**
         * The "s", "b" and "g" prefixes keep a scene, a break and a generated scene with the same
         * id from sharing a key.
         */
        override val key get() = "s${s.id}"
    }

    data class Pause(val b: KppShift.KppBreak) : BoardItem {
        override val order get() = b.orderInShift
        override val key get() = "b${b.id}"
    }

    data class Generated(val s: ScenarioScene, val i: Int) : BoardItem {
        /**
         * The order comes from the index passed in, not from the generated scene.
         */
        override val order get() = i
        override val key get() = "g${s.id}"
    }
}
