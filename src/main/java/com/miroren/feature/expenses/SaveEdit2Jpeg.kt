/*
 * Calls jpeg with 80 on a prepared image, as saveEdit4Jpeg and saveEdit6Jpeg do.
 */
package com.miroren.feature.expenses

import com.miroren.core.data.ImageTools

suspend fun saveEdit2Jpeg(prepared: ImageTools.Prepared) = prepared.jpeg(80)
