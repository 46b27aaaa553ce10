package com.miroren.core.model

/**
 * Each pair holds a method code first and its user-facing label second.
 */
val PAYMENT_METHODS: List<Pair<String, String>> = listOf(
    "CASH" to "Наличные",
    "CARD_TRANSFER" to "Перевод на карту",
    "BANK_TRANSFER" to "Безнал по договору",
)
