package com.miroren.feature.kpp

/**
 * Default content type for the shift list items: always null.
 */
internal val KppListDefaultKey1: (Any?) -> Nothing? = {
    // Ignores its argument, so every item reports the same null value.
    null
}
