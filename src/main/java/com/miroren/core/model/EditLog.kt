package com.miroren.core.model

/**
 * Чистые правила журнала дублей: разбор и вывод таймкода, надпись
 * «Сцена · кадр · дубль N», авто-счёт кадра, группировка записей по этапу
 * сцены и отметки сцены.
 */
object EditLog {

    // ── Таймкод: «1:23» или «1:02:05» → секунды; мусор → 0 ──
    fun chronoSeconds(v: String?): Int {
        // The return inside map exits chronoSeconds itself, so any non-numeric part, or a null or
        // empty input, yields 0.
        val parts = (v ?: "").split(":").map { it.trim().toIntOrNull() ?: return 0 }
        return when (parts.size) {
            // Parts are not range-checked, so "1:75" gives 135.
            2 -> parts[0] * 60 + parts[1]
            3 -> parts[0] * 3600 + parts[1] * 60 + parts[2]
            else -> 0
        }
    }

    // ── Секунды → «1:23» или «1:02:05» для подписи отрезка ──
    fun fmt(secs: Int): String {
        val v = maxOf(0, secs)
        val h = v / 3600
        val m = (v % 3600) / 60
        val s = v % 60
        // For example, 3725 becomes "1:02:05", and a negative input becomes "0:00".
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
    }

    // ── Надпись «Сцена · кадр N · дубль M»; пустые сцена и кадр заменяются значениями по умолчанию ──
    fun label(sceneCode: String, shot: String, take: Int): String {
        val sc = sceneCode.trim().ifEmpty { "Дубль" }
        val sh = shot.trim().ifEmpty { "1" }
        return "$sc · кадр $sh · дубль $take"
    }

    // ── Авто-счёт: номер первой числовой части кадра + d, не ниже 1 ──
    fun bumpShot(shot: String, d: Int): String {
        val m = shot.takeWhile { it.isDigit() }
        val n = m.toIntOrNull() ?: 0
        // Any text after the leading digits is dropped: "3b" with d = 1 gives "4".
        return maxOf(1, n + d).toString()
    }

    // ── Счётные окончания для «дубль/дубля/дублей» ──
    fun takesWord(n: Int): String {
        // Negative n falls through to "дублей".
        val m10 = n % 10
        val m100 = n % 100
        return when {
            m10 == 1 && m100 != 11 -> "дубль"
            m10 in 2..4 && m100 !in 12..14 -> "дубля"
            else -> "дублей"
        }
    }

    // ── Ключ группировки записей этапа: «1 gp/3» ≡ «1 gp / 3» (регистр не важен) ──
    fun sceneGroupKey(code: String): String =
        code.lowercase().filterNot { it.isWhitespace() }

    // ── Порядок показа: записи одной даты и одного ключа sceneGroupKey идут вместе,
    // группы стоят в порядке их первой записи, внутри группы порядок добавления сохраняется ──
    fun groupedForDisplay(entries: List<EditLogEntry>): List<EditLogEntry> =
        entries.groupBy { it.date to sceneGroupKey(it.sceneCode) }.values.flatten()

    // ── Инкремент числового хвоста с сохранением ширины нулей; без хвоста строка не меняется ──
    fun incrementFile(s: String): String {
        val m = Regex("\\d+$").find(s) ?: return s
        val digits = m.value
        val n = digits.toLongOrNull() ?: 0L
        // The result can grow wider than the original: "a099" becomes "a100" and "a99" becomes
        // "a100". A tail too long for Long parses as 0 and becomes a zero-padded 1.
        return s.substring(0, m.range.first) + (n + 1).toString().padStart(digits.length, '0')
    }

    // ── Разбор кода на «/»-части: нижний регистр, обрезка, без пустых ──
    fun parts(code: String): List<String> =
        code.split("/").map { it.trim().lowercase() }.filter { it.isNotEmpty() }

    fun summary(entries: List<EditLogEntry>): String {
        fun n(m: String): Int = entries.count { it.mark == m }
        return "${entries.size} ${takesWord(entries.size)} · + ${n("+")} · ± ${n("±")} · − ${n("-")}"
    }

    // ── Последняя отметка на каждый код сцены; ключ — lowercase кода ──
    fun latestPerScene(all: List<EditLogSceneDone>): List<EditLogSceneDone> =
        all.groupBy { it.sceneCode.lowercase() }.values.map { g -> g.maxBy { it.epochMs } }

    // ── Отметка после последней записи её этапа; при нескольких отметках на одну запись побеждает более поздняя ──
    fun markAfterEntry(marks: List<EditLogSceneDone>, entries: List<EditLogEntry>): Map<Int, EditLogSceneDone> =
        buildMap {
            for (d in marks) {
                // A later mark in list order overwrites an earlier one for the same entry; epochMs
                // is not compared.
                val e = entries.lastOrNull { sceneGroupKey(it.sceneCode) == sceneGroupKey(d.sceneCode) }
                if (e != null) put(e.id, d)
            }
        }
}
