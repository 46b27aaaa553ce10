/*
 * Calls jpeg with 60, the value shared by the new-expense savers, not 80.
 */
package com.miroren.feature.expenses

import com.miroren.core.data.ImageTools

suspend fun saveNew2Jpeg(prepared: ImageTools.Prepared) = prepared.jpeg(60)
