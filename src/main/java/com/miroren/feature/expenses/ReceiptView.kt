package com.miroren.feature.expenses

import android.graphics.Bitmap
import java.io.File

/** Load state of a receipt attachment preview. */
sealed interface ReceiptView {
  data object None : ReceiptView
  data object Loading : ReceiptView
  data class Image(val file: File) : ReceiptView
  /**
   * Unlike Image, this holds rendered page bitmaps in memory rather than a file.
   */
  data class Pdf(val pages: List<Bitmap>) : ReceiptView
  data object Failed : ReceiptView
}
