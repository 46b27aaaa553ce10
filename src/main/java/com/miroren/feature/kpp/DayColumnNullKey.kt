package com.miroren.feature.kpp

// Returns null for every item.
internal object DayColumnNullKey : (Any?) -> Any? { override fun invoke(it: Any?): Any? = null }
