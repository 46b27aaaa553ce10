/*
 * A single shared counter whose flow tells observers that the request set changed.
 */
package com.miroren.feature.requests

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow

/** Счётчик-версия набора заявок. */
@Singleton
class RequestsVersion @Inject constructor() {
    val v = MutableStateFlow(0L)
    /**
     * Each call raises the value by one, for example from 0 to 1.
     */
    fun bump() { v.value = v.value + 1 }
}
