/*
 * Holds one day of a production report as serializable data: the date, shift number,
 * plan-versus-fact times, day totals, per-scene rows and analytics. Every property has a default,
 * so kotlinx.serialization treats each key as optional, and a missing key decodes to an empty
 * string or null instead of failing. Each Int field is read through FlexibleIntOrNullSerializer
 * rather than the built-in Int serializer.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductionReportDay(
    val date: String = "",
    @Serializable(with = FlexibleIntOrNullSerializer::class) val shiftNumber: Int? = null,
    val times: Times? = null,
    val totals: Totals? = null,
    val scenes: List<Scene>? = null,
    val analytics: Analytics? = null
) {
    /**
     * Pairs a planned value with an actual one, both kept as strings and each nullable on its own.
     */
    @Serializable
    data class PlanFact(val plan: String? = null, val fact: String? = null)

    /**
     * lastTake is a single string, not a PlanFact, so it has no planned counterpart.
     */
    @Serializable
    data class Times(
        val motor: PlanFact? = null,
        val lunch: PlanFact? = null,
        val stop: PlanFact? = null,
        val lastTake: String? = null
    )

    /**
     * Counts and second totals are stored as decoded, with no check between them, such as shot
     * plus notShot against planned.
     */
    @Serializable
    data class Totals(
        @Serializable(with = FlexibleIntOrNullSerializer::class) val planned: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val shot: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val notShot: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val owedScenes: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val owedMin: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val planSec: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val factSec: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val shotPlanSec: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val takes: Int? = null
    )

    /**
     * code defaults to an empty string rather than null, so a scene without one still decodes;
     * object needs backquotes because it is a Kotlin keyword.
     */
    @Serializable
    data class Scene(
        val code: String = "",
        val status: String? = null,
        val inPlan: Boolean? = null,
        val `object`: String? = null,
        val planFrom: String? = null,
        val planTo: String? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val planSec: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val factSec: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val diffSec: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val takes: Int? = null,
        val from: String? = null,
        val to: String? = null,
        val doneAt: String? = null,
        val shotOn: String? = null
    )

    /**
     * The Boolean fields stay nullable, so an absent key stays distinct from false.
     */
    @Serializable
    data class Analytics(
        val realtime: Boolean? = null,
        val reason: String? = null,
        val onTime: Boolean? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val finalLag: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val maxLag: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val motorLag: Int? = null
    )
}
