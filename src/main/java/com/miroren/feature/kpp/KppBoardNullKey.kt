package com.miroren.feature.kpp

// Returns null for every item.
internal object KppBoardNullKey : (Any?) -> Any? { override fun invoke(it: Any?): Any? = null }
