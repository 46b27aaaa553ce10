package com.miroren.core.data

/**
 * Подстановки для сквозных тестов: задаются до открытия формы и гасятся формой при первом чтении.
 */
object E2eHooks {
    /** Путь к файлу чека, который новая форма расхода берёт вместо фото. */
    @Volatile var receiptPath: String? = null

    /** Сдвиг даты новой записи табеля назад, в днях. */
    @Volatile var entryDaysAgo: Int? = null
}
