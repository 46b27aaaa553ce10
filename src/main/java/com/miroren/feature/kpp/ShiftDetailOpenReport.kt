package com.miroren.feature.kpp

/**
 * A callback with no arguments that calls openReport on the held view model each time it runs.
 */
internal fun ShiftDetailOpenReport(
    receiver: ShiftDetailViewModel,
): () -> Unit = receiver::openReport
