package com.miroren.feature.kpp

/** Ключ элемента по умолчанию: всегда null. */
object NullItemKey : (Any?) -> Any? {
    /**
     * Ignores its argument: every item, whatever its value, gets null.
     */
    override fun invoke(it: Any?): Any? = null
}
