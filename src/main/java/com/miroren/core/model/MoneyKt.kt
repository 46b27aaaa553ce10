package com.miroren.core.model

// public-обёртка над parseFlexibleNumber
fun parseFlexibleNumberPublic(raw: String): Double? = parseFlexibleNumber(raw)
