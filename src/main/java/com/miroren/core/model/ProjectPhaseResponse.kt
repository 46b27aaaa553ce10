/*
 * Kotlinx-serialization models for a project phase response: the root object carries an optional
 * prep calendar and an optional post-production block, each nested into days, events, stages and
 * tasks. Numeric fields are read through FlexibleIntSerializer for non-null counts that default to
 * 0, or FlexibleIntOrNullSerializer for nullable values. Absent keys decode to the declared
 * defaults, so only PrepDay.date, PrepEvent.id, PostStage.key and PostTask.id must be present. The
 * file also has daysWord, which picks the Russian plural form of "day" for a count.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Данные фазы проекта: подготовка ([prep]) и постпродакшн ([post]). Все поля необязательны,
 * [phase] может быть `null`.
 */
@Serializable
data class ProjectPhaseResponse(
    val phase: String? = null,
    val today: String = "",
    val shootStart: String? = null,
    val shootEnd: String? = null,
    val prep: PrepCalendar? = null,
    val post: PostBlock? = null,
) {
    /**
     * The lists default to empty, so a calendar with missing arrays still decodes, and only
     * daysToShoot may stay null.
     */
    @Serializable
    data class PrepCalendar(
        @Serializable(with = FlexibleIntOrNullSerializer::class) val daysToShoot: Int? = null,
        val todayEvents: List<PrepEvent> = emptyList(),
        val upcoming: List<PrepEvent> = emptyList(),
        val categories: List<String> = emptyList(),
        val days: List<PrepDay> = emptyList(),
    )

    /**
     * date has no default, so a day object without it fails to decode.
     */
    @Serializable
    data class PrepDay(
        val date: String,
        val isToday: Boolean = false,
        val isPast: Boolean = false,
        val isDayOff: Boolean = false,
        val events: List<PrepEvent> = emptyList(),
    )

    /**
     * Only id is required, and a missing name or date decodes as an empty string.
     */
    @Serializable
    data class PrepEvent(
        val id: Int,
        val date: String = "",
        val name: String = "",
        val category: String? = null,
        val details: String? = null,
        val isDayOff: Boolean = false,
    )

    /**
     * summary falls back to a PostSummary of nulls and zeros. stages and keyPoints are nullable
     * rather than empty lists, so an absent key can be told apart from an empty array.
     */
    @Serializable
    data class PostBlock(
        val summary: PostSummary = PostSummary(),
        val now: List<PostTask> = emptyList(),
        val overdue: List<PostTask> = emptyList(),
        val upcoming: List<PostTask> = emptyList(),
        val delivery: PostTask? = null,
        val stages: List<PostStage>? = null,
        val keyPoints: List<PostTask>? = null,
        val current: PostCurrent? = null,
    )

    /** Этап постпродакшна; [key] обязателен, остальные поля необязательны. */
    @Serializable
    data class PostStage(
        val key: String,
        val title: String = "",
        @Serializable(with = FlexibleIntSerializer::class) val count: Int = 0,
        val start: String? = null,
        val end: String? = null,
        @Serializable(with = FlexibleIntSerializer::class) val done: Int = 0,
        @Serializable(with = FlexibleIntSerializer::class) val overdue: Int = 0,
        val now: Boolean = false,
        val tasks: List<PostTask> = emptyList(),
        /** Фаза этапа; может отсутствовать (`null`). */
        val phase: String? = null,
    )

    /** Текущее состояние постпродакшна: ключи и признак ожидания. */
    @Serializable
    data class PostCurrent(
        val keys: List<String> = emptyList(),
        val waiting: Boolean = false,
    )

    /**
     * totalDays, dayIndex, daysToDelivery and slipDays stay null when absent. done, total and
     * overdue default to 0.
     */
    @Serializable
    data class PostSummary(
        val start: String? = null,
        val end: String? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val totalDays: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val dayIndex: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val daysToDelivery: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val slipDays: Int? = null,
        @Serializable(with = FlexibleIntSerializer::class) val done: Int = 0,
        @Serializable(with = FlexibleIntSerializer::class) val total: Int = 0,
        @Serializable(with = FlexibleIntSerializer::class) val overdue: Int = 0,
    )

    /**
     * id is the only field without a default, and isChannel is computed from responsible, so it is
     * not serialized.
     */
    @Serializable
    data class PostTask(
        val id: Int,
        val name: String = "",
        val section: String? = null,
        val responsible: String? = null,
        val start: String? = null,
        val end: String? = null,
        val isEvent: Boolean = false,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val slipDays: Int? = null,
        /** Признак ключевой точки; может отсутствовать (`null`). */
        val isKey: Boolean? = null,
        val state: String? = null,
        /** Этап, к которому относится задача. */
        val stage: String? = null,
    ) {
        /** Канальная задача: в responsible встречается слово «канал» (без учёта регистра). */
        val isChannel: Boolean
            get() = (responsible ?: "").lowercase().contains("канал")
    }
}

/** Счётное окончание для «день/дня/дней»: 1 день, 3 дня, 11 дней, 21 день. */
fun daysWord(n: Int): String {
    // Kotlin's % keeps the sign of n, so a negative count such as -1 gives m10 = -1 and falls
    // through to "дней".
    val m10 = n % 10
    val m100 = n % 100
    return when {
        // The m100 check sends 111 to "дней", because m100 is 11, while 101 gets "день".
        m10 == 1 && m100 != 11 -> "день"
        // 22 gives m10 = 2 and m100 = 22, so it gets "дня". 112 has m100 = 12, so it gets "дней".
        // 0 falls through to "дней".
        m10 in 2..4 && m100 !in 12..14 -> "дня"
        else -> "дней"
    }
}
