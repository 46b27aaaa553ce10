/*
 * Returns the prepared image's jpeg result for 60, the same as saveNew2Jpeg.
 */
package com.miroren.feature.expenses

import com.miroren.core.data.ImageTools

suspend fun saveNew7Jpeg(prepared: ImageTools.Prepared) = prepared.jpeg(60)
