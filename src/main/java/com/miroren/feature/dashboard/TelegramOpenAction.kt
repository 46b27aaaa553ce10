package com.miroren.feature.dashboard

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the Telegram link in the system URL handler. */
internal class TelegramOpenAction(
    private val ctx: Context,
    private val tg: String,
) : () -> Unit {
    override operator fun invoke() {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/$tg")))
    }
}
