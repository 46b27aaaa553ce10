/*
 * An immutable value pairing a category name and nullable id with an amount.
 */
package com.miroren.feature.dashboard

data class CategorySlice(val id: Int?, val name: String, val amount: Double)
