// Stand-in for the app's backend (stubs/ only): JSON helpers, dates, request/response plumbing,
// the xlsx/docx writers used by the exports (Apache POI), and the tesseract OCR hand-off.
package stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import kotlinx.serialization.json.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import org.apache.poi.ss.util.WorkbookUtil
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument

val J = Json { ignoreUnknownKeys = true; encodeDefaults = true; explicitNulls = false; isLenient = true }

/** An error answered as {message, error} with the given status. */
class ApiError(val status: Int, override val message: String) : RuntimeException(message)

fun bad(msg: String): Nothing = throw ApiError(400, msg)
fun forbidden(msg: String = "Недостаточно прав"): Nothing = throw ApiError(403, msg)
fun notFound(msg: String = "Не найдено"): Nothing = throw ApiError(404, msg)
fun conflict(msg: String): Nothing = throw ApiError(409, msg)

val MOSCOW: ZoneId = ZoneId.of("Europe/Moscow")
fun today(): LocalDate = LocalDate.now(MOSCOW)
fun nowIso(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()
fun parseDate(s: String?): LocalDate? = s?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

/** Seed dates may be written as "today", "today+3" or "today-2" (Moscow time). */
fun resolveDate(s: String): String {
    val m = Regex("""today([+-]\d+)?""").matchEntire(s.trim()) ?: return s
    val off = m.groupValues[1].takeIf { it.isNotEmpty() }?.toLong() ?: 0L
    return today().plusDays(off).toString()
}

// ---- reading request bodies leniently: absent and null both mean "not provided" ----
suspend fun ApplicationCall.body(): JsonObject {
    val t = receiveText()
    if (t.isBlank()) return JsonObject(emptyMap())
    return runCatching { J.parseToJsonElement(t).jsonObject }.getOrElse { bad("Некорректный JSON") }
}

fun JsonObject.prim(k: String): JsonPrimitive? = (this[k] as? JsonPrimitive)?.takeIf { it !is JsonNull }
fun JsonObject.str(k: String): String? = prim(k)?.content
fun JsonObject.dbl(k: String): Double? = prim(k)?.content?.replace(Regex("[\\s\u00A0]"), "")?.replace(',', '.')?.toDoubleOrNull()
fun JsonObject.int(k: String): Int? = dbl(k)?.toInt()
fun JsonObject.bool(k: String): Boolean? = prim(k)?.booleanOrNull
fun JsonObject.obj(k: String): JsonObject? = this[k] as? JsonObject
fun JsonObject.arr(k: String): List<JsonElement> = (this[k] as? JsonArray) ?: emptyList()
fun JsonObject.strList(k: String): List<String>? = (this[k] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
fun JsonObject.has(k: String): Boolean = prim(k) != null || this[k] is JsonObject || this[k] is JsonArray

fun ApplicationCall.q(k: String): String? = request.queryParameters[k]?.takeIf { it.isNotBlank() }
fun ApplicationCall.qi(k: String): Int? = q(k)?.toIntOrNull()
fun ApplicationCall.pi(k: String): Int = parameters[k]?.toIntOrNull() ?: notFound()

/** Any value to JSON: maps, lists, numbers, strings, JsonElements and @Serializable objects given as JsonElement. */
fun jv(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.filter { it.value != null }.associate { it.key.toString() to jv(it.value) })
    is Iterable<*> -> JsonArray(v.map { jv(it) })
    else -> error("no JSON for ${v::class}")
}

fun jo(vararg pairs: Pair<String, Any?>): JsonObject = jv(mapOf(*pairs)) as JsonObject
operator fun JsonObject.plus(extra: Map<String, Any?>): JsonObject =
    JsonObject(this.toMutableMap().apply { extra.forEach { (k, v) -> if (v == null) remove(k) else put(k, jv(v)) } })

inline fun <reified T> enc(v: T): JsonElement = J.encodeToJsonElement(v)

suspend fun ApplicationCall.ok(v: Any?, status: HttpStatusCode = HttpStatusCode.OK) =
    respondText(J.encodeToString(JsonElement.serializer(), jv(v)), ContentType.Application.Json, status)

suspend fun ApplicationCall.okBytes(bytes: ByteArray, type: ContentType, fileName: String? = null) {
    if (fileName != null) response.headers.append("Content-Disposition", "attachment; filename=\"$fileName\"")
    respondBytes(bytes, type)
}

val XLSX = ContentType.parse("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
val DOCX = ContentType.parse("application/vnd.openxmlformats-officedocument.wordprocessingml.document")

/** A plain one-sheet .xlsx written by Apache POI: strings as strings, numbers as numbers. */
fun xlsx(sheetName: String, rows: List<List<Any?>>): ByteArray = XSSFWorkbook().use { wb ->
    val sheet = wb.createSheet(WorkbookUtil.createSafeSheetName(sheetName))
    rows.forEachIndexed { r, row ->
        val line = sheet.createRow(r)
        row.forEachIndexed { c, v ->
            when (v) {
                null -> Unit
                is Number -> line.createCell(c).setCellValue(v.toDouble())
                else -> line.createCell(c).setCellValue(v.toString())
            }
        }
    }
    ByteArrayOutputStream().also { wb.write(it) }.toByteArray()
}

/** A plain .docx written by Apache POI: one paragraph per line; lines given as (text, bold). */
fun docx(paragraphs: List<Pair<String, Boolean>>): ByteArray = XWPFDocument().use { doc ->
    for ((t, b) in paragraphs) doc.createParagraph().createRun().apply { setText(t); isBold = b }
    ByteArrayOutputStream().also { doc.write(it) }.toByteArray()
}

/** Reads an image with Debian's tesseract (rus+eng); returns the text, or null when tesseract fails. */
fun ocr(image: ByteArray): String? {
    val f = File.createTempFile("stub-ocr", ".img")
    try {
        f.writeBytes(image)
        val p = ProcessBuilder("tesseract", f.absolutePath, "stdout", "-l", "rus+eng", "--psm", "6")
            .redirectError(ProcessBuilder.Redirect.DISCARD)
            .apply { environment()["OMP_THREAD_LIMIT"] = "1" } // OpenMP threads only slow it down on a busy machine
            .start()
        val text = p.inputStream.bufferedReader().readText()
        if (!p.waitFor(60, TimeUnit.SECONDS)) { p.destroyForcibly(); return null }
        return if (p.exitValue() == 0) text else null
    } catch (e: Exception) {
        System.err.println("stubs: tesseract failed: ${e.message}")
        return null
    } finally { f.delete() }
}

fun minutesOf(hhmm: String?): Int? = hhmm?.let { Regex("""(\d{1,2}):(\d{2})""").find(it) }?.let { it.groupValues[1].toInt() * 60 + it.groupValues[2].toInt() }
fun hhmm(min: Int): String = "%02d:%02d".format((min / 60) % 24, min % 60)
/** "1:30", "01:30", "90" (seconds), "1'30" → seconds. */
fun chronoSec(s: String?): Int? {
    if (s.isNullOrBlank()) return null
    Regex("""(\d+)\s*[:'′.]\s*(\d{1,2})""").find(s)?.let { return it.groupValues[1].toInt() * 60 + it.groupValues[2].toInt() }
    return s.trim().toIntOrNull()
}
