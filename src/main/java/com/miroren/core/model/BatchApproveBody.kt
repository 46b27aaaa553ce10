/*
 * Serializable body that wraps a list of integer ids for a batch request.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class BatchApproveBody(val ids: List<Int>)
