/*
 * Holds one actor's record for kotlinx serialization; every field except id has a default, so
 * input missing those keys still decodes.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Both rate fields decode through the named custom serializers instead of the built-in Double
 * handling.
 */
@Serializable
data class Actor(
    val id : Int ,
    val projectId : Int = 0 ,
    val fullName : String = "" ,
    val role : String? = null ,
    @Serializable(with = FlexibleDoubleSerializer::class)
    val dailyRate : Double = 0.0 ,
    @Serializable(with = FlexDoubleListSerializer::class)
    val overtimeRates : List<Double>? = null ,
    val isActive : Boolean = true
)
