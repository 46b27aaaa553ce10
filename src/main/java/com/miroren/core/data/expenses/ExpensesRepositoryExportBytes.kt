package com.miroren.core.data.expenses

/** Скачивает Excel-выгрузку пользователя по проекту и возвращает её байты. */
suspend fun ExpensesRepository.exportBytes(userId: Int, projectId: Int): ByteArray =
    api.exportExcel(userId, projectId).bytes()
