/*
 * Decodes a receipt photo in three passes over the same source: a bounds-only pass picks a
 * power-of-two sample size, a second pass decodes the scaled bitmap, and a third reads the EXIF
 * orientation to turn it upright. In fromUri and fromFile, any exception, including a null stream,
 * becomes null through runCatching.
 */
package com.miroren.core.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream

/** Фото чека: уменьшение, поворот по EXIF и сжатие в JPEG. */
object ImageTools {
    /** Длинная сторона декодированного фото не больше этого (с точностью до степени двойки). */
    private const val MAX_SIDE = 2048

    /** Готовое к показу и отправке фото. */
    class Prepared(val bitmap: Bitmap) {
        /**
         * quality goes straight to Bitmap.compress, which expects a value from 0 to 100.
         */
        fun jpeg(quality: Int): ByteArray =
            ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
    }

    /** null — фото не открылось или не декодируется. */
    fun fromUri(context: Context, uri: Uri): Prepared? =
        runCatching { decode { requireNotNull(context.contentResolver.openInputStream(uri)) } }.getOrNull()

    fun fromFile(file: File): Prepared? = runCatching { decode { file.inputStream() } }.getOrNull()

    /**
     * open must return a fresh stream on each call, because every pass reads and closes the stream
     * it gets.
     */
    private fun decode(open: () -> InputStream): Prepared? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open().use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles the sample until the long side fits: for 5000 px, 5000/2=2500 is too big and
        // 5000/4=1250 fits, so sample is 4. With integer division, a 4097 px side stops at sample
        // 2 with 2048.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        // A failed decode returns null before EXIF is read.
        val bitmap = open().use { BitmapFactory.decodeStream(it, null, options) } ?: return null
        val degrees = when (open().use { ExifInterface(it) }.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        // No rotation is applied for orientations other than the three rotations, such as flips or
        // a missing tag, so the decoded bitmap is used as it is.
        if (degrees == 0f) return Prepared(bitmap)
        val matrix = Matrix().apply { postRotate(degrees) }
        // filter=true smooths the rotated pixels; for 90 and 270 degrees the new bitmap has width
        // and height swapped.
        return Prepared(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true))
    }
}
