/*
 * Calls jpeg with 80, the value used by every edit saver here.
 */
package com.miroren.feature.expenses

import com.miroren.core.data.ImageTools

suspend fun saveEdit6Jpeg(prepared: ImageTools.Prepared) = prepared.jpeg(80)
