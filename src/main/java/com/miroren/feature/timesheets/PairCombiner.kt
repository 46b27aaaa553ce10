/*
 * Pairs a nullable Int with a Long, e.g. null and 5L become (null, 5L).
 */
package com.miroren.feature.timesheets

private fun combinePair(integer: Int?, value: Long) = integer to value
