/*
 * Serializable id-and-name pair whose fields lack defaults, so decoding requires both keys.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Subcategory(val id: Int, val name: String)
