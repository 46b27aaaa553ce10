/*
 * Collects the edit-log screen's fixed UI pieces (title, navigation and export icons, dialog texts
 * and button contents) as Composable lambdas held in vals of one object, so each piece is a single
 * shared instance. A RowScope receiver marks pieces meant as Row-based content such as button
 * content, and the others fit plain () -> Unit slots. cancelText and cancelDialogText render the
 * same text but are separate values, so editing one leaves the other unchanged. Colors come from
 * Red and Green, imported from the kpp package, and from Cb.colors.accent in exportIcon. Nothing
 * here holds state, so the pieces can be used in any order.
 */
package com.miroren.feature.editlog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.ui.Cb
import com.miroren.feature.kpp.Green
import com.miroren.feature.kpp.Red

/**
 * Постоянные Composable-лямбды экрана монтажного листа.
 */
internal object ComposableSingletonsEditLogScreen {
    /** Заголовок экрана монтажного листа. */
    val screenTitle: @Composable () -> Unit = {
        Text("Монтажный лист")
    }

    /** Иконка возврата назад. */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Назад",
        )
    }

    /** Подпись кнопки «Отмена». */
    val cancelText: @Composable RowScope.() -> Unit = {
        Text("Отмена")
    }

    /** Вопрос об отмене отметки. */
    val cancelMarkQuestion: @Composable () -> Unit = {
        Text("Отменить отметку?")
    }

    /** Иконка выгрузки монтажного листа в Excel. */
    val exportIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Share,
            contentDescription = "Выгрузить монтажный лист в Excel",
            tint = Cb.colors.accent
        )
    }

    /** Иконки переключения дня. */
    val previousDayIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ChevronLeft, contentDescription = "Предыдущий день")
    }

    /**
     * Its contentDescription is what accessibility services announce, so it must stay distinct
     * from the previous-day icon's description, or the two chevrons become indistinguishable to
     * screen-reader users.
     */
    val nextDayIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ChevronRight, contentDescription = "Следующий день")
    }

    /** Подпись кнопки «Удалить» красным цветом. */
    val deleteText: @Composable RowScope.() -> Unit = {
        Text("Удалить", color = Red)
    }

    /** Подпись кнопки «Отмена». */
    val cancelDialogText: @Composable RowScope.() -> Unit = {
        Text("Отмена")
    }

    /** Вопрос подтверждения удаления дубля. */
    val deleteTakeQuestion: @Composable () -> Unit = {
        Text("Удалить дубль?")
    }

    /** Подпись «Отменить» зелёным цветом. */
    val cancelGreenText: @Composable RowScope.() -> Unit = {
        Text(
            "Отменить",
            color = Green,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /** Содержимое кнопки добавления дубля. */
    val addTakeButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Add, contentDescription = null)
        Spacer(Modifier.width(6.dp))
        Text("Дубль", fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }

    /** Подписи для съёмки фото и выбора из фото. */
    val photographText: @Composable () -> Unit = {
        Text("Сфотографировать")
    }

    /**
     * Has the same shape as photographText: no receiver and default styling, so both fit the same
     * kind of slot.
     */
    val pickFromPhotoText: @Composable () -> Unit = {
        Text("Выбрать из фото")
    }

    /**
     * Unlike the two photo labels above, it takes a RowScope receiver, so it fits Row-based
     * content such as a button's content slot rather than a plain () -> Unit slot.
     */
    val retakeText: @Composable RowScope.() -> Unit = {
        Text("Переснять")
    }
}
