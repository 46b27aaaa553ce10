/*
 * Serializable category whose subcategories default to null, which differs from an empty list.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Category(val id: Int, val name: String, val subcategories: List<Subcategory>? = null)
