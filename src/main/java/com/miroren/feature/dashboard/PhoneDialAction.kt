package com.miroren.feature.dashboard

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the dialer with the phone number pre-filled (no auto-dial). */
internal class PhoneDialAction(
    private val ctx: Context,
    private val ph: String,
) : () -> Unit {
    override operator fun invoke() {
        // Keeps only digits and '+', so "+1 (555) 010-2000" becomes "+15550102000"; input with no
        // digits yields a bare "tel:".
        val ph = ph.filter { it.isDigit() || it == '+' }
        val i = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$ph"))
        // ACTION_DIAL doesn't require permission; works without CALL_PHONE
        ctx.startActivity(i)
    }
}
