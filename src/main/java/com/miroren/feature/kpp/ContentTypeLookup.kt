package com.miroren.feature.kpp

fun ContentTypeLookup(
    contentType: (Any) -> Any?,
    items: List<Any>,
): (Int) -> Any? = { index ->
    // Unlike the key lookup, this may yield null; an out-of-range index throws.
    contentType(items[index])
}
