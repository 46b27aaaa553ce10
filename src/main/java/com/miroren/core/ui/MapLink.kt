package com.miroren.core.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Переход в приложение «Яндекс Карты / Навигатор»
 * и откат на веб-версию, если приложений нет.
 */
object MapLink {

    /** Есть ли вообще что открыть. */
    fun canOpen(address: String?, lat: Double?, lon: Double?): Boolean =
        (lat != null && lon != null) || !address.isNullOrBlank()

    /**
     * По координатам:
     * 1) Яндекс Навигатор — построить маршрут до точки;
     * 2) Яндекс Карты (точка по координатам);
     * 3) веб-карта Яндекса — в браузере.
     * Без координат — поиск по названию в Яндекс Картах, затем в веб-версии.
     *
     * Открывается первый вариант, который удалось запустить. Если ни одного нет —
     * [startActivity] бросает ActivityNotFoundException, он проглатывается.
     */
    fun open(context: Context, address: String?, lat: Double?, lon: Double?) {
        // Encoded once; only the name-search URIs use it, and they run only when the address is
        // not blank.
        val enc = Uri.encode(address.orEmpty())
        val tries = mutableListOf<Uri>()

        if (lat != null && lon != null) {
            tries += Uri.parse("yandexnavi://build_route_on_map?lat_to=$lat&lon_to=$lon")
            // Both ll and pt take longitude first. Example: lat 55.75, lon 37.62 gives
            // ll=37.62,55.75.
            tries += Uri.parse("yandexmaps://maps.yandex.ru/?ll=$lon,$lat&z=17&pt=$lon,$lat")
            tries += Uri.parse("https://yandex.ru/maps/?ll=$lon,$lat&z=17&pt=$lon,$lat")
        } else if (!address.isNullOrBlank()) {
            // Координат нет — работаем по названию.
            tries += Uri.parse("yandexmaps://maps.yandex.ru/?text=$enc")
            tries += Uri.parse("https://yandex.ru/maps/?text=$enc")
        }

        // Order matters: the first URI that starts wins. With no coordinates and a blank address
        // the list is empty and nothing opens.
        for (uri in tries) {
            try {
                // NEW_TASK lets this start from a non-Activity context, such as the application
                // context.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                return
            } catch (e: ActivityNotFoundException) {
                // не установлено — пробуем следующее
            }
        }
    }
}
