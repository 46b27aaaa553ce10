package com.miroren.feature.kpp

/**
 * Returns null for any item, so items get no key.
 */
private val ScenarioDetailNullKey: (Any?) -> Nothing? = { null }
