/*
 * Returns the prepared image's jpeg result for the value 80, matching the other edit savers.
 */
package com.miroren.feature.expenses

import com.miroren.core.data.ImageTools

suspend fun saveEdit4Jpeg(img: ImageTools.Prepared) = img.jpeg(80)
