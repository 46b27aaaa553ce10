package com.miroren.feature.editlog

/**
 * Состояние одного секундомера.
 */
data class SwState(
    /** Epoch-мс старта текущего прогона; null = стоит. */
    val startedAt: Long? = null,
    /** Накопленные секунды прежних прогонов. */
    val accumulated: Int = 0,
    /** Секундомер стоит на паузе. */
    val paused: Boolean = false,
    /** Владелец текущего прогона. */
    val owner: String? = null,
    /** Секунды, ожидающие фиксации. */
    val pendingSeconds: Int? = null,
    val pendingAt: Long? = null,
    /** Владелец ожидающих секунд. */
    val pendingOwner: String? = null,
    /** Число остановок. */
    val stops: Int = 0,
    /** Подпись метки: "Дубль" по умолчанию. */
    val label: String = "Дубль",
    /** Последняя зафиксированная длина в секундах. */
    val lastSeconds: Int? = null,
    val card: Boolean = false,
) {
    /**
     * False while paused, since only startedAt is checked; isActive covers the paused case.
     */
    val isRunning get() = startedAt != null
    /** Идёт или стоит на паузе. */
    val isActive get() = startedAt != null || paused
    /** Старт, сдвинутый назад на накопленное время; null, если не идёт. */
    val displayStart: Long? get() = startedAt?.let { it - accumulated * 1000L }

    /**
     * Adds whole seconds of the current run, rounded down, to accumulated; a start later than now
     * counts as 0. For example, accumulated 30 with a start 2500 ms ago gives 32. When startedAt
     * is null, this returns accumulated alone.
     */
    fun elapsed(now: Long = System.currentTimeMillis()): Int =
        accumulated + (startedAt?.let { ((now - it) / 1000).toInt().coerceAtLeast(0) } ?: 0)
}
