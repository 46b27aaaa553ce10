package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Resumen de monedas del usuario: entradas, salidas, gasto y saldo.
 */
@Serializable
data class WalletSummary(
    val inflow: Pair = Pair(),
    val outflow: Pair = Pair(),
    val spent: Spent? = null,
    val balance: Balance = Balance(),
) {
    /**
     * Inside WalletSummary this Pair hides kotlin.Pair. Any nonzero value, negative included,
     * counts as activity; missing fields default to 0.0.
     */
    @Serializable data class Pair(
        @Serializable(with = FlexibleDoubleSerializer::class) val confirmed: Double = 0.0,
        @Serializable(with = FlexibleDoubleSerializer::class) val pending: Double = 0.0,
    ) { val hasAny get() = confirmed != 0.0 || pending != 0.0 }

    /**
     * Only the confirmed amount exists, so a null spent and a zero spent both read as no spending.
     */
    @Serializable data class Spent(
        @Serializable(with = FlexibleDoubleSerializer::class) val confirmed: Double = 0.0,
    )

    /**
     * Total is kept as received; nothing here computes it from confirmed and pending.
     */
    @Serializable data class Balance(
        @Serializable(with = FlexibleDoubleSerializer::class) val confirmed: Double = 0.0,
        @Serializable(with = FlexibleDoubleSerializer::class) val pending: Double = 0.0,
        @Serializable(with = FlexibleDoubleSerializer::class) val total: Double = 0.0,
    )

    // Gasto confirmado, o 0.0 si no hay gasto.
    val spentValue: Double get() = spent?.confirmed ?: 0.0

    /** ¿Hay algún movimiento (entrada, salida o gasto)? El saldo no cuenta. */
    val hasActivity: Boolean
        get() = inflow.hasAny || outflow.hasAny || spentValue != 0.0
}
