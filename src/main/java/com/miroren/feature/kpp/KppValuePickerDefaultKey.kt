package com.miroren.feature.kpp

/**
 * Default content type for the value picker suggestions: always null.
 */
internal val KppValuePickerDefaultKey: (Any) -> Nothing? = {
    // Takes a non-null argument and returns null for every suggestion.
    null
}
