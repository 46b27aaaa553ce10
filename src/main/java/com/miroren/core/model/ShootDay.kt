/*
 * Models one shooting day as a tree of serializable data classes decoded with
 * kotlinx.serialization. The nested types hold the shift, plan/fact columns, totals, pace, scenes
 * and extra scenes. Almost every property has a default, so a missing key decodes to that default
 * or null; only Scene.code and Extra.code have no default and must be present. Many numeric fields
 * are decoded with the Flexible* serializers. The only logic is Pace.latenessLine and fmtChrono,
 * which passes straight to EditLog.fmt.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Снимочный день Плана: шапка (план/факт + current + activity), итоги (Totals),
 * темп (Pace), таблица сцен (Scene) и сцены сверх плана (Extra).
 */
@Serializable
data class ShootDay(
    val date: String = "",
    val isToday: Boolean? = null,
    val shift: Shift? = null,
    /** Моторика дня: колонки plan|fact. */
    val motor: PlanFact? = null,
    val lunch: PlanFact? = null,
    val stopMotor: PlanFact? = null,
    val current: Current? = null,
    val activity: Activity? = null,
    val totals: Totals? = null,
    val pace: Pace? = null,
    val scenes: List<Scene>? = null,
    val extra: List<Extra>? = null,
    val restDay: RestDay? = null,
    val phase: String? = null,
) {

    /**
     * Only number, of, lat and lon use the Flexible serializers; id is decoded as a plain Int?.
     */
    @Serializable
    data class Shift(
        val id: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val number: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val of: Int? = null,
        val dayOfWeek: String? = null,
        val startTime: String? = null,
        val endTime: String? = null,
        val address: String? = null,
        val location: String? = null,
        @Serializable(with = FlexibleDoubleOrNullSerializer::class)
        val lat: Double? = null,
        @Serializable(with = FlexibleDoubleOrNullSerializer::class)
        val lon: Double? = null,
        val weather: ShiftWeather? = null,
    )

    /**
     * Колонки plan|fact. Любое из значений может быть null.
     */
    @Serializable
    data class PlanFact(
        val plan: String? = null,
        val fact: String? = null,
    )

    /**
     * code falls back to an empty string rather than null, so callers cannot use null to tell that
     * code is absent.
     */
    @Serializable
    data class Current(
        val code: String = "",
        val since: String? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val takes: Int? = null,
    )

    /**
     * sceneCodes defaults to an empty list, so iterating over it needs no null check.
     */
    @Serializable
    data class Activity(
        val kind: String = "",
        val title: String = "",
        val sceneCodes: List<String> = emptyList(),
    )

    /**
     * Сводная таблица дня: сцены, время и дубли.
     */
    @Serializable
    data class Totals(
        @Serializable(with = FlexibleIntSerializer::class)
        val planned: Int = 0,
        @Serializable(with = FlexibleIntSerializer::class)
        val shot: Int = 0,
        @Serializable(with = FlexibleIntSerializer::class)
        val earlier: Int = 0,
        @Serializable(with = FlexibleIntSerializer::class)
        val pending: Int = 0,
        @Serializable(with = FlexibleIntSerializer::class)
        val extra: Int = 0,
        @Serializable(with = FlexibleIntSerializer::class)
        val planSec: Int = 0,
        @Serializable(with = FlexibleIntSerializer::class)
        val factSec: Int = 0,
        @Serializable(with = FlexibleIntSerializer::class)
        val takes: Int = 0,
        @Serializable(with = FlexibleIntSerializer::class)
        val percentScenes: Int = 0,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val shotPlanSec: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val shotFactSec: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val inProgress: Int? = null,
    )

    /**
     * deltaMin always has a value (0 when missing), while the lateness fields stay null when
     * absent so latenessLine can tell them apart.
     */
    @Serializable
    data class Pace(
        val state: String = "",
        @Serializable(with = FlexibleIntSerializer::class)
        val deltaMin: Int = 0,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val lateMin: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val actualLateMin: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val forecastLateMin: Int? = null,
        val stopPlan: String? = null,
        val stopForecast: String? = null,
    ) {
        /**
         * Строка опоздания и прогноза. Без [forecastLateMin] прогнозом служит [lateMin],
         * если состояние не "unknown".
         */
        val latenessLine: String
            get() {
                // Actual lateness is shown as it is, without a plus sign, and becomes a dash when
                // null.
                val late = actualLateMin?.let { "$it мин" } ?: "—"
                // A forecastLateMin of 0 still wins over lateMin. lateMin is used only when
                // forecastLateMin is null and state is not "unknown", so an unknown state with no
                // forecast shows a dash.
                val shown = forecastLateMin ?: lateMin.takeIf { state != "unknown" }
                // Positive values get an explicit sign: 5 gives "+5 мин", 0 gives "0 мин", -3
                // gives "-3 мин".
                val forecast = shown?.let { "${if (it > 0) "+" else ""}$it мин" } ?: "—"
                // Example: actualLateMin null, forecastLateMin null, lateMin 7 and state anything
                // but "unknown" gives "Опоздание: — · прогноз: +7 мин".
                return "Опоздание: $late · прогноз: $forecast"
            }
    }

    /**
     * A scene without status decodes as "pending", and planSec defaults to 0. factSec and takes
     * stay null until set, so 0 and "no data" are different values.
     */
    @Serializable
    data class Scene(
        val code: String,
        val `object`: String? = null,
        val planFrom: String? = null,
        val planTo: String? = null,
        @Serializable(with = FlexibleIntSerializer::class)
        val planSec: Int = 0,
        val status: String = "pending",
        val shotDate: String? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val factSec: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val takes: Int? = null,
        val from: String? = null,
        val to: String? = null,
        val together: String? = null,
    )

    /**
     * An Extra has no plan times of its own; plannedDate and plannedShift, when present, point to
     * where it was originally scheduled.
     */
    @Serializable
    data class Extra(
        val code: String,
        val `object`: String? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val factSec: Int? = null,
        val plannedDate: String? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val plannedShift: Int? = null,
    )

    /**
     * text defaults to an empty string and group may be null.
     */
    @Serializable
    data class RestDay(
        val text: String = "",
        val group: String? = null,
    )
}

/** Хронометраж в секундах → «1:23» или «1:02:05», как подписи журнала дублей ([EditLog.fmt]). */
fun fmtChrono(sec: Int): String = EditLog.fmt(sec)
