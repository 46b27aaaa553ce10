package com.miroren.feature.kpp

/** Ключ элемента по умолчанию: всегда null. */
val NullItemKey: (Any?) -> Any? = {
    // Ignores its argument: every item, whatever its value, gets null.
    null
}
