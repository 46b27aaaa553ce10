package com.miroren.feature.kpp

/** Отдаёт ключ элемента списка по его индексу. */
class ItemKeyMapper(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * index must lie within items; otherwise items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
