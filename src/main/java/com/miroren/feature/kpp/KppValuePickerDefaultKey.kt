package com.miroren.feature.kpp

/**
 * Default content type for the value picker suggestions: always null.
 */
internal object KppValuePickerDefaultKey : Function1<Any, Nothing?> {
    /**
     * Takes a non-null argument and returns null for every suggestion.
     */
    override fun invoke(p1: Any): Nothing? {
        return null
    }

}
