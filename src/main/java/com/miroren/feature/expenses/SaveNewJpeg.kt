/*
 * Calls jpeg with 60 on the prepared image, as the other new savers do.
 */
package com.miroren.feature.expenses

import com.miroren.core.data.ImageTools

suspend fun saveNewJpeg(img: ImageTools.Prepared) = img.jpeg(60)
