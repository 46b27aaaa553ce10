/*
 * Defines a poll interval of 5,000 ms, which is five seconds, and a page size.
 */
package com.miroren.feature.groupchats

const val POLL_INTERVAL_MS = 5_000L

const val PAGE_SIZE = 50
