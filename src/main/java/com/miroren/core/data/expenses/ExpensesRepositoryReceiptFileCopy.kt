package com.miroren.core.data.expenses

import java.io.File
import java.io.FileOutputStream

import kotlin.io.copyTo
import kotlin.io.use

import kotlinx.coroutines.CoroutineScope

import okhttp3.ResponseBody

/** IO helper, возвращает число скопированных байт. */
private fun CoroutineScope.copyReceiptFile(body: ResponseBody, destination: File): Long =
    body.use { responseBody ->
        FileOutputStream(destination).use { output ->
            responseBody.byteStream().copyTo(output)
        }
    }
