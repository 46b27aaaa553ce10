package com.miroren.feature.kpp

/** Отдаёт ключ элемента списка по его индексу. */
fun ItemKeyMapper(
    key: (Any?) -> Any?,
    items: List<Any?>,
): (Int) -> Any? = { index ->
    // index must lie within items; otherwise items[index] throws IndexOutOfBoundsException.
    key(items[index])
}
