/*
 * Wraps the path string in a File and returns ImageTools.fromFile's result.
 */
package com.miroren.feature.expenses

import com.miroren.core.data.ImageTools
import java.io.File

suspend fun loadImageFromFile(path: String) = ImageTools.fromFile(File(path))
