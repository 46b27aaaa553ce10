package com.miroren.feature.kpp

// Returns null for every item.
internal val DayColumnNullKey: (Any?) -> Any? = { null }
