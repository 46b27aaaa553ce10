/*
 * Loads a picked image by passing the model's context and uri to ImageTools.fromUri.
 */
package com.miroren.feature.expenses

import android.net.Uri
import com.miroren.core.data.ImageTools

suspend fun loadPickedImage(model: ExpenseFormViewModel, uri: Uri) =
    ImageTools.fromUri(model.context, uri)
