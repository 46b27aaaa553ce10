/*
 * Calls jpeg with 70, between the new savers' 60 and edit savers' 80.
 */
package com.miroren.feature.expenses

import com.miroren.core.data.ImageTools

suspend fun startServerParseJpeg(prepared: ImageTools.Prepared) = prepared.jpeg(70)
