package com.miroren.feature.dashboard

/** Столбец дня: дата и итоговая сумма за день. */
data class DayBar(val date: String, val total: Double)
