package com.miroren.feature.kpp

/**
 * Declared as Nothing?, so null is the only value it can return.
 */
val NoItemKey: (Any?) -> Nothing? = { null }
