package com.miroren.feature.kpp

/**
 * Returns null for every tag, whatever value is passed in.
 */
private val ScenariosNullKey: (Any?) -> Nothing? = { null }
