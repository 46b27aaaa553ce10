/*
 * A per-item function that returns null for every item it receives.
 */
package com.miroren.feature.groupchats

private object ChatNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
