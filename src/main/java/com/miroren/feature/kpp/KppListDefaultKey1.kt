package com.miroren.feature.kpp

/**
 * Default content type for the shift list items: always null.
 */
internal object KppListDefaultKey1 : Function1<Any?, Nothing?> {
    /**
     * Ignores its argument, so every item reports the same null value.
     */
    override fun invoke(p1: Any?): Nothing? {
        return null
    }

}
