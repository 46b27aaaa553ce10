package com.miroren.feature.kpp

// Returns null for every item.
internal val KppBoardNullKey: (Any?) -> Any? = { null }
