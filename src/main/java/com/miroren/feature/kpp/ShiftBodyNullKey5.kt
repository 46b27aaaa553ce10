package com.miroren.feature.kpp

/**
 * Returns null for every item, so the lazy list falls back to keys based on position.
 */
private val ShiftBodyNullKey5: (Any?) -> Void? = { null }
