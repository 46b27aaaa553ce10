package com.miroren.feature.kpp

/**
 * Maps an index to its item's content type; same index bounds as ItemKeyMapper.
 */
fun ItemContentTypeMapper(
    contentType: (Any?) -> Any?,
    items: List<Any?>,
): (Int) -> Any? = { index ->
    contentType(items[index])
}
