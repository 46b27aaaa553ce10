/*
 * Fetches timesheets, shift data and exports through TimesheetsApi, keeping some results in memory
 * and in CacheStore under the scope read when each call starts. Entry lists go both into byId,
 * keyed "scope:id", and into a stored list keyed by user and project that cachedEntries reads
 * back. kpp uses its stored copy only when the request fails. Mutating calls end with bump so
 * observers of version can reload. summary, confirmPreview, backdateWindow, workerType,
 * subordinates and kpp turn request failures into null or empty results, while the other calls let
 * apiCall's exceptions reach the caller.
 */
package com.miroren.core.data.timesheets

import com.miroren.core.data.CacheStore
import com.miroren.core.model.Actor
import com.miroren.core.model.ActorShift
import com.miroren.core.model.ActorSummary
import com.miroren.core.model.BackdateWindow
import com.miroren.core.model.CreateActorShiftRequest
import com.miroren.core.model.CreateTimesheetRequest
import com.miroren.core.model.KppShift
import com.miroren.core.model.ReasonBody
import com.miroren.core.model.RejectBody
import com.miroren.core.model.SubordinateMembership
import com.miroren.core.model.TimesheetEntry
import com.miroren.core.model.TimesheetSummaryResponse
import com.miroren.core.model.UpdateTimesheetRequest
import com.miroren.core.network.TimesheetsApi
import com.miroren.core.network.apiCall

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonPrimitive

@Singleton
class TimesheetsRepository @Inject constructor(
    private val api: TimesheetsApi,
    private val cache: CacheStore,
) {
    /**
     * Filled by entries and read by cached. Only delete removes from it, so an entry stays until
     * its scope and id are overwritten or deleted.
     */
    private val byId = ConcurrentHashMap<String, TimesheetEntry>()

    /** Bumps on each local mutation so observers can refresh. */
    private val _version = MutableStateFlow(0L)
    val version: StateFlow<Long> = _version.asStateFlow()
    /**
     * Every mutating method calls this after its API call, so version only moves when that call
     * returned without throwing.
     */
    fun bump() { _version.value += 1 }

    fun cached(id: Int): TimesheetEntry? = byId[cache.scope + ":" + id]

    suspend fun entries(ownUserId: Int?, projectId: Int?): List<TimesheetEntry> {
        // Captured before the request so that checkScope and the cache writes all use the scope in
        // effect when the call started.
        val s = cache.scope
        val list = apiCall { api.list(ownUserId, projectId) }
            .entries.distinctBy { it.id }
        // Runs after the network await and before any write, so nothing is stored unless this
        // check returns.
        cache.checkScope(s)
        list.forEach { byId[s + ":" + it.id] = it }
        cache.put(key(ownUserId, projectId), ListSerializer(TimesheetEntry.serializer()), list, s)
        return list
    }

    /**
     * Reads the list that entries stored under the same key, accepting copies up to one hour old
     * (3,600,000 ms).
     */
    suspend fun cachedEntries(ownUserId: Int?, projectId: Int?): List<TimesheetEntry>? =
        cache.get(
            key(ownUserId, projectId), ListSerializer(TimesheetEntry.serializer()),
            maxAgeMs = 3_600_000L,
        )

    /**
     * For example, key(null, 5) gives "timesheets:uteam:p5" and key(7, null) gives
     * "timesheets:u7:pall".
     */
    private fun key(u: Int?, p: Int?) = "timesheets:u${u ?: "team"}:p${p ?: "all"}"

    /** Header totals; null on failure. */
    suspend fun summary(projectId: Int): TimesheetSummaryResponse.Totals? = runCatching {
        apiCall { api.summary(projectId) }.totals
    }.getOrNull()

    /** Server-built confirmation text; null on failure or when blank. */
    suspend fun confirmPreview(r: CreateTimesheetRequest): String? = runCatching {
        // The result is null when "text" is missing or is not a primitive, and the takeIf below
        // also maps blank text to null.
        val payload = apiCall { api.confirmPreview(r) }
        (payload["text"] as? JsonPrimitive)?.content
    }.getOrNull()?.takeIf { it.isNotBlank() }

    // --- exports ---

    @Throws(IOException::class)
    suspend fun myExport(projectId: Int): ByteArray =
        apiCall { api.myExport(projectId) }.bytes()

    // --- timesheet editing ---

    suspend fun create(r: CreateTimesheetRequest) {
        apiCall { api.create(r) }; bump()
    }

    suspend fun update(id: Int, r: UpdateTimesheetRequest) {
        apiCall { api.update(id, r) }; bump()
    }

    suspend fun delete(id: Int) {
        // Only the in-memory entry is dropped, so lists stored by entries still hold it until
        // entries runs again.
        apiCall { api.delete(id) }; byId.remove(cache.scope + ":" + id); bump()
    }

    suspend fun approve(id: Int) {
        apiCall { api.approve(id) }; bump()
    }

    suspend fun reject(id: Int, reason: String) {
        apiCall { api.reject(id, RejectBody(reason)) }; bump()
    }

    /** null on failure. */
    suspend fun backdateWindow(projectId: Int): BackdateWindow? = runCatching {
        apiCall { api.backdateWindow(projectId) }
    }.getOrNull()

    /**
     * A failure and a project with no subordinates both yield an empty list, so callers cannot
     * tell them apart.
     */
    suspend fun subordinates(projectId: Int): List<SubordinateMembership> = runCatching {
        apiCall { api.subordinates(projectId) }.items
    }.getOrElse { emptyList() }

    // --- worker type and KPP ---

    /** Own worker type from the shift worker config; null on failure. */
    suspend fun workerType(userId: Int, projectId: Int): String? = runCatching {
        apiCall { api.myConfig(userId, projectId) }.workerType
    }.getOrNull()

    /** Caller's KPP shifts; per-project 24h stale cache with fresh-first ordering. */
    suspend fun kpp(projectId: Int): List<KppShift> {
        val s = cache.scope
        val key = "kpp:p$projectId"
        // A null here means the request failed, which selects the cache fallback below.
        val fresh = runCatching { apiCall { api.kpp(projectId) }.schedules }.getOrNull()
        cache.checkScope(s)
        if (fresh != null) {
            cache.put(key, ListSerializer(KppShift.serializer()), fresh, s)
            return fresh
        }
        // The fallback accepts copies up to 24 hours old (86,400,000 ms) and returns an empty list
        // when none is usable.
        return cache.get(
            key, ListSerializer(KppShift.serializer()),
            maxAgeMs = 86_400_000L,
        ) ?: emptyList()
    }

    // --- actor shifts ---

    suspend fun actors(projectId: Int): List<Actor> = apiCall { api.actors(projectId) }

    suspend fun actorSummary(projectId: Int): List<ActorSummary> = apiCall { api.actorSummary(projectId) }

    suspend fun actorShifts(projectId: Int): List<ActorShift> = apiCall { api.actorShifts(projectId) }

    suspend fun overtimePreview(actorId: Int, hours: Double): Double =
        apiCall { api.overtimePreview(actorId, hours) }.amount

    suspend fun createActorShift(r: CreateActorShiftRequest) {
        apiCall { api.createActorShift(r) }; bump()
    }

    suspend fun deleteActorShift(id: Int, reason: String) {
        apiCall { api.deleteActorShift(id, ReasonBody(reason)) }; bump()
    }

    companion object {
        /** Worked minutes between "HH:MM" bounds; an end at or before the start wraps past midnight. */
        fun minutesBetween(start: String, end: String): Int {
            // Takes the hours before the colon and the first two characters after it, so
            // "08:30:00" parses as 510. Non-numeric parts throw NumberFormatException.
            fun p(s: String) = s.substringBefore(':').toInt() * 60 + s.substringAfter(':').take(2).toInt()
            val a = p(start); val b = p(end)
            // For example, "22:00" to "06:30" gives a=1320 and b=390, then 390+1440−1320=510.
            // Equal bounds give 1440, which overtimeMinutes turns into 720.
            return (if (b <= a) b + 24 * 60 else b) - a
        }

        /** Overtime minutes beyond 12 hours. */
        fun overtimeMinutes(start: String, end: String): Int =
            maxOf(0, minutesBetween(start, end) - 12 * 60)
    }
}
