package com.miroren.feature.timesheets

// No-op edit callback for read-only cards.
internal object SecondItemsAction3 : () -> Unit {
    /**
     * Stateless object, so every read-only card shares this one instance.
     */
    override fun invoke() {}
}
