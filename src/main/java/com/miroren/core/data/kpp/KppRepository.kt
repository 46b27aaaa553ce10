package com.miroren.core.data.kpp

import android.content.Context
import android.content.SharedPreferences
import com.miroren.core.model.CalendarMarks
import com.miroren.core.model.ExcerptFilter
import com.miroren.core.model.ExcerptOptions
import com.miroren.core.model.KppResponse
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift
import com.miroren.core.model.PrepPeriodBody
import com.miroren.core.model.ProductionReportDay
import com.miroren.core.model.Scenario
import com.miroren.core.model.SceneExcerpt
import com.miroren.core.network.ApiException
import com.miroren.core.network.KppApi
import com.miroren.core.network.apiCall
import com.miroren.core.network.networkJson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * КПП проекта: сырой JSON кэшируется на диске; если кэш есть, показывается он,
 * а проверка version помечает его устаревшим, когда данные на сервере новее.
 */
@Singleton
class KppRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: KppApi,
) {
    /**
     * Recomputed on every access and mkdirs is called each time, so the folder exists before any
     * read or write; it holds kpp_<projectId>.json and scenario_<id>.json.
     */
    private val dir: File get() = File(context.filesDir, "kpp_cache").apply { mkdirs() }
    /**
     * Holds the KPP view mode and one "version_<projectId>" string per loaded project.
     */
    private val prefs: SharedPreferences get() = context.getSharedPreferences("kpp", Context.MODE_PRIVATE)

    /**
     * Holds at most one project's data at a time; load replaces it, and checkVersion only swaps in
     * a copy with updateAvailable set.
     */
    private val _data = MutableStateFlow<KppData?>(null)
    val data: StateFlow<KppData?> = _data.asStateFlow()

    val filter = MutableStateFlow(KppSearch.Filter())

    // Сигнал принудительной перезагрузки КПП.
    private val _reload = MutableSharedFlow<Unit>(extraBufferCapacity = 4)
    /**
     * With no replay and a buffer of four, signals sent while no one collects are lost, and
     * tryEmit returns false once four are pending.
     */
    val reloadRequests: SharedFlow<Unit> = _reload.asSharedFlow()
    fun requestReload() { _reload.tryEmit(Unit) }

    /** Вид КПП на экране сохраняется в prefs между входами. */
    var viewMode: String
        get() = prefs.getString("kppViewMode", "list") ?: "list"
        set(v) { prefs.edit().putString("kppViewMode", v).apply() }

    /** Кэш сценариев — в памяти и на диске. */
    private val scenarioCache = ConcurrentHashMap<Int, Scenario>()
    /**
     * Memory is checked first, then the disk file; a missing or undecodable file gives null, and a
     * disk hit is copied into memory.
     */
    fun cachedScenario(id: Int): Scenario? = scenarioCache[id] ?: runCatching {
        File(dir, "scenario_$id.json").takeIf { it.exists() }
            ?.let { networkJson.decodeFromString<Scenario>(it.readText()) }
    }.getOrNull()?.also { scenarioCache[id] = it }
    /**
     * Always goes to the network; both caches are written only after apiCall returns, and a failed
     * disk write is ignored.
     */
    suspend fun scenario(id: Int): Scenario = withContext(Dispatchers.IO) {
        val s = apiCall { api.scenario(id) }
        scenarioCache[id] = s
        runCatching { File(dir, "scenario_$id.json").writeText(networkJson.encodeToString(s)) }
        s
    }

    /**
     * Searches whatever data is loaded, without checking the project, and returns null if nothing
     * is loaded or no shift matches.
     */
    fun shift(id: Int): KppShift? = _data.value?.schedules?.firstOrNull { it.id == id }

    /** Загрузить КПП. [force] — принудительно из сети.
     *  Иначе, если в памяти/на диске есть кэш этого проекта — показываем его и проверяем
     *  версию; в сеть идём, только если кэша нет. */
    suspend fun load(projectId: Int, force: Boolean = false): KppData = withContext(Dispatchers.IO) {
        if (!force) {
            // In-memory data is reused only for the same project; otherwise the disk cache is
            // tried.
            val cached = _data.value.takeIf { it?.projectId == projectId } ?: readCache(projectId)
            if (cached != null) {
                _data.value = cached
                checkVersion(projectId)
                // _data.value is read again here, so a flag set by checkVersion is included in the
                // result.
                return@withContext _data.value!!
            }
        }
        // The raw body is kept as a string so it can be written to disk verbatim.
        val raw = apiCall { api.schedulesRaw(projectId).string() }
        // Parsing happens before the file is written, so invalid JSON does not overwrite a good
        // cache.
        val parsed = networkJson.decodeFromString<KppResponse>(raw)
        File(dir, "kpp_$projectId.json").writeText(raw)
        // This stored version is what readCache reports later; it falls back to the file's own
        // lastUpdated when no version is stored.
        prefs.edit().putString("version_$projectId", parsed.lastUpdated).apply()
        // The last argument is false here and true in readCache.
        KppData(projectId, parsed.schedules.sortedBy { it.shiftDate }, parsed.lastUpdated, false)
            .also { _data.value = it }
    }

    /**
     * Returns null for a missing or unparseable file, so load falls through to the network.
     */
    private fun readCache(projectId: Int): KppData? {
        val file = File(dir, "kpp_$projectId.json").takeIf { it.exists() } ?: return null
        val parsed = runCatching { networkJson.decodeFromString<KppResponse>(file.readText()) }.getOrNull()
            ?: return null
        return KppData(
            projectId, parsed.schedules.sortedBy { it.shiftDate },
            prefs.getString("version_$projectId", parsed.lastUpdated), true,
        )
    }

    private suspend fun checkVersion(projectId: Int) {
        // Any failure of the version request leaves the data unchanged.
        val v = runCatching { api.version(projectId) }.getOrNull() ?: return
        val cur = _data.value ?: return
        // The project check skips the update if another project was loaded meanwhile. For example,
        // a cached "A" against a server "B" sets updateAvailable.
        if (cur.projectId == projectId && v.lastUpdated != cur.lastUpdated) {
            _data.value = cur.copy(updateAvailable = true)
        }
    }

    /**
     * Any failure becomes null instead of an exception.
     */
    suspend fun calendarMarks(projectId: Int): CalendarMarks? =
        runCatching { apiCall { api.calendarMarks(projectId) } }.getOrNull()

    /**
     * requestReload runs only after apiCall returns normally.
     */
    suspend fun setPrepPeriod(projectId: Int, from: String?, to: String?) =
        apiCall { api.setPrepPeriod(projectId, PrepPeriodBody(from, to)) }
            .also { requestReload() }

    /**
     * The same date is passed as both bounds, and only the first returned day is used.
     */
    suspend fun report(projectId: Int, date: String): ProductionReportDay? =
        apiCall { api.productionReport(projectId, date, date) }.days.firstOrNull()

    suspend fun scenarios(projectId: Int) = apiCall { api.scenarios(projectId) }.scenarios

    /** Карта «код сцены → (смена, дата)» из данных графика (shiftScenes и scenes),
     *  без выходных дней. */
    suspend fun sceneShiftMap(projectId: Int): Map<String, Pair<Int, String>> {
        // This is a non-forced load, so cached data is reused, but checkVersion still runs. Any
        // failure yields an empty map.
        val schedules = runCatching { load(projectId) }.getOrNull()?.schedules ?: emptyList()
        val map = HashMap<String, Pair<Int, String>>()
        for (s in schedules) {
            // Only an explicit true skips the shift; null counts as a working day.
            if (s.isRestDay == true) continue
            // сцены смены с указанной серией
            s.shiftScenes.orEmpty().forEach { e ->
                val code = e.code ?: return@forEach
                // Only entries with both a code and an episode count. For a repeated code, the
                // later shift overwrites the earlier one.
                if (e.episode != null) map[code] = s.shiftNumber to s.shiftDate
            }
            // плоский список сцен смены
            s.scenes.orEmpty().forEach { map[it.sceneCode] = s.shiftNumber to s.shiftDate }
        }
        return map
    }

    /**
     * Все сцены сценариев проекта со сменой и датой: смена ищется по id сцены
     * (scenes / sceneIds), а если не нашлась — по коду сцены.
     */
    suspend fun sceneIndex(projectId: Int): List<IndexedScene> {
        val codeMap = sceneShiftMap(projectId) // запасной поиск по коду
        val byId = HashMap<Int, Pair<Int, String>>() // scene.id -> (shiftNumber, shiftDate)
        // A second load call, so checkVersion runs again on the non-forced path.
        val schedules = runCatching { load(projectId) }.getOrNull()?.schedules ?: emptyList()
        for (s in schedules) {
            // An id from scenes overwrites any earlier entry, while sceneIds only fill ids not yet
            // present.
            s.scenes.orEmpty().forEach { byId[it.id] = s.shiftNumber to s.shiftDate }
            s.sceneIds.orEmpty().forEach { id -> if (id !in byId) byId[id] = s.shiftNumber to s.shiftDate }
        }
        val out = mutableListOf<IndexedScene>()
        for (sc in scenarios(projectId)) {
            // A cached scenario is used only if it has scenes. Otherwise it is fetched, and a
            // failed fetch skips that scenario.
            val parsed = cachedScenario(sc.id)?.takeIf { it.scenes != null }
                ?: runCatching { scenario(sc.id) }.getOrNull()
            parsed?.scenes?.forEach { s ->
                val shift = byId[s.id] ?: codeMap[s.sceneCode]
                out += IndexedScene(s, sc.id, sc.displayTitle, shift?.first, shift?.second)
            }
        }
        return out
    }

    // ── Выписки ──

    suspend fun excerptOptions(projectId: Int): ExcerptOptions = apiCall { api.excerptOptions(projectId) }

    suspend fun excerpt(projectId: Int, filter: ExcerptFilter): SceneExcerpt =
        apiCall { api.excerpt(projectId, filter.query) }

    /** Скачать docx выписки во внутренний кэш. Возвращает файл. */
    suspend fun excerptDocx(projectId: Int, filter: ExcerptFilter, fileName: String): File =
        withContext(Dispatchers.IO) {
            val bytes = apiCall { api.excerptDocx(projectId, filter.query).bytes() }
            // docx — zip-архив: проверяем сигнатуру «PK»
            if (bytes.size < 4 || bytes[0] != 0x50.toByte() || bytes[1] != 0x4b.toByte()) {
                throw ApiException(0, "Не удалось собрать файл")
            }
            // "A/B:C" becomes "A-B-C". The name is cut to 120 characters before ".docx" is added.
            val safe = fileName.replace('/', '-').replace(':', '-').replace('\\', '-').take(120)
            // An existing file with the same name is overwritten.
            val out = File(context.cacheDir, "excerpts").apply { mkdirs() }.let { File(it, "$safe.docx") }
            out.writeBytes(bytes)
            out
        }
}
