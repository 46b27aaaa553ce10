/*
 * Default key function that ignores its argument and always returns null.
 */
package com.miroren.feature.kpp

internal val ReportBodyItemKeyDefault: (Any?) -> Nothing? = { null }
